/*
 * Loads a further page of wall posts for the profile and appends it to the existing posts adapter.
 * onPreExecute sets isLoaded and shows the footer progress bar. fetchMore requests posts from
 * offset activity.pendingCount, replaces activity.dataSource with the new page and advances
 * pendingCount. applyMore fills in author and repost names as the first load does, then adds the
 * posts.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

class WallMoreTask extends AsyncTask<Void, Void, Void> {
	final ProfileActivity activity;
	ArrayList wallItems = new ArrayList();
	boolean success=true;
	WallMoreTask(ProfileActivity a){
		activity = a;
	}
	
	protected Void fetchMore(Void... args){
		try {
			
			
			// pendingCount grows by the size of each page, so 20 loaded plus a page of 15 gives
			// 35, and the next request starts after the posts already shown.
			activity.dataSource = activity.apiClient.getWallMessages(activity.userId, 15, activity.pendingCount, activity.postsFilter);
			activity.pendingCount += activity.dataSource.wallMessages.size();
		} catch (Exception e) {
			success=false;
			helper.WriteDebug("Can't get wall messages. "+e.getMessage());
		}
		return null;
	}

	protected void applyMore(Void result) {
		super.onPostExecute(result);
		try {
			
			if (success){
				activity.zeroValue = activity.dataSource.totalMessagesCount;
				 
				 // Fill out names
				 for (int i=0;i<activity.dataSource.wallMessages.size();i++){
					 com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) activity.dataSource.wallMessages.get(i);
					 // A negative from_id marks a group post. Authors are matched against users by
					 // uid and against groups by negated gid, so from_id -5 matches gid 5.
					 if (post.from_id<0){
						 post.isGroup=true;
					 }
					 for (int j=0;j<activity.dataSource.users.size();j++){
					 	User pr = (User)activity.dataSource.users.get(j);
						if (!post.isGroup && post.from_id==pr.uid){ 
							 post.first_name=pr.first_name; 
							 post.last_name=pr.last_name; 
							 post.photo_medium_rec=pr.photo_200;
							 post.mainUserOnline=pr.online;
						}
					    if ((post.copy_owner_id>0) && post.copy_owner_id==pr.uid){ post.copy_owner_name=pr.first_name+" "+pr.last_name; post.copy_photo=pr.photo_200; }
					 }
					 for (int j=0;j<activity.dataSource.groups.size();j++){ 
					    Group gr = (Group)activity.dataSource.groups.get(j);
						if (post.isGroup && post.from_id==-(gr.gid)){ 
							post.first_name=gr.name;
							post.photo_medium_rec=gr.photo;
						}
						if ((post.copy_owner_id<0) && post.copy_owner_id==-(gr.gid)){ 
							post.group_name=gr.name;
							post.copy_photo=gr.photo;
						}
					 } 
				}
				// Posts are appended after those already shown, so postsAdapter must already exist
				// from an earlier WallLoadTask5 render.
				for (int i=0; i<activity.dataSource.wallMessages.size(); i++){
					activity.postsAdapter.add(activity.dataSource.wallMessages.get(i));
				}
			}

			// This is reached after a failed fetch too, so isLoaded is reset and the footer hidden
			// either way.
			activity.isLoaded=false;
			activity.footerProgressBar.setVisibility(View.GONE);
		}catch(Exception e){
			helper.WriteDebug("Can't set wall messages. "+e.getMessage());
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
