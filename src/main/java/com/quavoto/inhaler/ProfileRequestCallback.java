/*
 * Callback for a request made from the profile manager screen. It shows the given progress dialog
 * on start and closes it on finish. On error it shows a connection toast, and on success it
 * finishes the activity when the response object has changed equal to 1.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

class ProfileRequestCallback implements com.perm.kate.api.RequestCallback{
	final ProfileManagerActivity activity;
	final ProgressDialog progress;
	final Context context;
	
	ProfileRequestCallback(ProfileManagerActivity a, ProgressDialog progress, Context context){
		activity=a;
		this.progress=progress;
		this.context=context;
	}
	
	@Override
	public void onStart(){
		progress.show();
	}
	@Override
	public void onError(com.android.volley.VolleyError error){
		try{
			Toast.makeText(context, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onSuccess(JSONObject response){
		helper.WriteDebug(response.toString());
		JSONObject responseObj = response.optJSONObject("response");
		if (responseObj!=null){
			// A missing response object or a missing changed key counts as 0, so the screen stays
			// open.
			if (responseObj.optInt("changed", 0)==1){
				activity.finish();
			}
		}
		
	}
	@Override
	public void onFinish(){
		try{
			progress.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
