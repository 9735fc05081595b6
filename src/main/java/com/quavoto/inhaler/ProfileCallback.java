/*
 * Handles the profile request. onStart hides the form behind the progress bar and onFinish swaps
 * them back. onSuccess parses settings, countries, an optional partner and the user into the
 * fragment, then calls showProfile. A parse exception is logged, and showProfile is then skipped.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileCallback implements com.perm.kate.api.RequestCallback {

	private final ProfileEditorFragment fragment;

	ProfileCallback(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.scrollView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		fragment.scrollView.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(JSONObject response) {
		try{
			// Unwraps the outer "response" envelope; all later keys are read from the inner
			// object.
			response = response.getJSONObject("response");
			fragment.settings = com.perm.kate.api.ProfileInfo.parse(response.getJSONObject("settings"));
			JSONArray countriesArray = response.getJSONObject("countries").getJSONArray("items");
			// A new list replaces any earlier one, so a repeated load does not append duplicate
			// countries.
			fragment.countries = new ArrayList<com.perm.kate.api.Country>();
			int len = countriesArray.length();
			for(int i=0; i<len; i++){
				com.perm.kate.api.Country country = com.perm.kate.api.Country.parse((JSONObject) countriesArray.get(i)); 
				fragment.countries.add(country);
			}
			// isNull is true for an absent key or a JSON null. If "partner" holds something other
			// than an array, optJSONArray returns null and partner keeps its old value.
			if(!response.isNull("partner")){			
				JSONArray partnerArray = response.optJSONArray("partner");
				if(partnerArray!=null)
					fragment.partner = User.parse(partnerArray.getJSONObject(0));
			}
			// "me" is required. If it is absent, getJSONArray throws and showProfile never runs.
			JSONArray meArray = response.getJSONArray("me");
			fragment.me = User.parse(meArray.getJSONObject(0));
			
			// Runs last because showProfile reads settings, countries and me, which are all
			// assigned above.
			fragment.showProfile();
		} catch(Exception ex){
			helper.WriteDebug("Error: "+ex.getMessage());
		}			
	}

	@Override
	public void onError(com.android.volley.VolleyError e) {}
}
