package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads the next page of wall posts and appends it to the existing list.
 */
class WallMoreTask extends AsyncTask<Void, Void, Void> {
	final ProfileActivity activity;
	ArrayList wallItems = new ArrayList();
	boolean success=true;
	WallMoreTask(ProfileActivity a){
		activity = a;
	}
	
	protected Void fetchMore(Void... args){
		try {
			
			
			// Requests 15 posts starting at pendingCount, then advances pendingCount by the number
			// received. dataSource now holds only this page.
			activity.dataSource = activity.apiClient.a(activity.userId, 15, activity.pendingCount, activity.postsFilter);
			activity.pendingCount += activity.dataSource.a.size();
		} catch (Exception e) {
			success=false;
			Utils.log("Can't get wall messages. "+e.getMessage());
		}
		return null;
	}

	protected void applyMore(Void result) {
		super.onPostExecute(result);
		try {
			
			if (success){
				activity.zeroValue = activity.dataSource.d;
				 
				 // Fill out names
				 for (int i=0;i<activity.dataSource.a.size();i++){
					 com.perm.kate.api.bq post = (com.perm.kate.api.bq) activity.dataSource.a.get(i);
					 if (post.a<0){
						 post.F=true;
					 }
					 for (int j=0;j<activity.dataSource.b.size();j++){
					 	User pr = (User)activity.dataSource.b.get(j);
						if (!post.F && post.a==pr.a){ 
							 post.s=pr.c; 
							 post.t=pr.d; 
							 post.w=pr.k;
							 post.G=pr.g;
						}
					    if ((post.z>0) && post.z==pr.a){ post.u=pr.c+" "+pr.d; post.x=pr.k; }
					 }
					 for (int j=0;j<activity.dataSource.c.size();j++){ 
					    Group gr = (Group)activity.dataSource.c.get(j);
						if (post.F && post.a==-(gr.a)){ 
							post.s=gr.b_3;
							post.w=gr.c;
						}
						if ((post.z<0) && post.z==-(gr.a)){ 
							post.v=gr.b_3;
							post.x=gr.c;
						}
					 } 
				}
				// Appends rather than replaces, so earlier pages stay in the list.
				for (int i=0; i<activity.dataSource.a.size(); i++){
					activity.postsAdapter.add(activity.dataSource.a.get(i));
				}
			}

			// isLoaded is cleared even on failure, so another page can be requested.
			activity.isLoaded=false;
			activity.footerProgressBar.setVisibility(View.GONE);
		}catch(Exception e){
			Utils.log("Can't set wall messages. "+e.getMessage());
		}
	}
	
@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.isLoaded=true;
		activity.footerProgressBar.setVisibility(View.VISIBLE);
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		return fetchMore(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyMore(result);
	}

}
