/*
 * Fetches the next page of wall posts from activity.wallOffset with the current wallFilter and
 * appends it to the existing adapter. The page replaces activity.wall, so afterwards activity.wall
 * holds only this page while the adapter holds every post shown. Before posts are added,
 * finishLoadMore drops the unpinned copy of the pinned post and fills in author names and photos
 * the same way GroupWallLoadTask does. isLoading and the progress view stay on from onPreExecute
 * until finishLoadMore.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;

class GroupWallMoreTask extends AsyncTask<Void, Void, Void> {
	   final GroupActivity activity;
	   ArrayList<WallMessage> posts = new ArrayList<WallMessage>();
	   boolean success = true;
	   
	   GroupWallMoreTask(GroupActivity activity) {
            this.activity = activity;
	}
	
	protected Void loadMoreWall(Void... params) {
		  try {
		      activity.wall = activity.vkApi.getWallMessages(activity.groupId, 15, activity.wallOffset, activity.wallFilter);
		      // The offset advances by the page size before duplicates are removed, so a regular
		      // copy of the pinned post still counts. Offset 3 plus a page of 15 gives 18.
		      activity.wallOffset += activity.wall.wallMessages.size() ;
		  } catch (Exception ex) {
			  success = false;
			  helper.WriteDebug("Can't get wall messages. "+ex.getMessage());
		  }
		  return null;
	}
	
	protected void finishLoadMore(Void result) {		
		super.onPostExecute(result);
	   try {		   
		   if (success) {
			   // wallNextFrom takes the total count reported with this page.
			   activity.wallNextFrom=activity.wall.totalMessagesCount;
			   for (int i=0; i<activity.wall.wallMessages.size(); i++){
		            WallMessage post = activity.wall.wallMessages.get(i);
		            // An unpinned copy of fixedPostId is dropped from the page; i-- re-checks the
		            // shifted index.
		            if (post.id==activity.fixedPostId && post.fixed==false){
		            	activity.wall.wallMessages.remove(post);
		            	i--;
		            	continue;
		            }
		            if (post.from_id<0) post.isGroup=true;
		            for (int j=0; j<activity.wall.users.size(); j++){
		                User user = activity.wall.users.get(j);
		                if (post.isGroup==false && post.from_id==user.uid){
		                    post.first_name=user.first_name;
		                    post.last_name=user.last_name;
		                    post.photo_medium_rec=user.photo_200;
		                    post.mainUserOnline=user.online;
		                }
		                if (post.signer_id==user.uid)
		                    post.signerName=user.first_name+" "+user.last_name;
		                if (post.copy_owner_id>0 && post.copy_owner_id==user.uid){
		                    post.copy_owner_name=user.first_name+" "+user.last_name;
		                    post.copy_photo=user.photo_200;
		                }
		            }
		            for (int j=0; j<activity.wall.groups.size(); j++){            	
		                Group group = activity.wall.groups.get(j);
		            	if (post.isGroup==true && post.from_id==-group.gid){
		                    post.first_name=group.name;
		                    post.photo_medium_rec=group.photo; 
		                }
		                if (post.copy_owner_id<0 && post.copy_owner_id==-group.gid){
		                    post.group_name=group.name;
		                    post.copy_photo=group.photo;
		                }
		            }
		        }
		        // Posts are added to the adapter one at a time, after the earlier pages.
		        for(int i=0;i<activity.wall.wallMessages.size();i++) {
		            	activity.wallAdapter.add(activity.wall.wallMessages.get(i));
		        }
		   }
		   // Also reached when the load failed, so success only controls whether posts are added.
		   activity.isLoading=false;
		   activity.progressView.setVisibility(View.GONE);
		} catch (Exception ex) {
			
			helper.WriteDebug("Can't set wall messages. "+ex.getMessage());
		}
		
	}
	
	@Override
    protected Void doInBackground(Void... params) {
        return loadMoreWall(params);
    }

	@Override
	protected void onPostExecute(Void result) {
	   finishLoadMore(result);
	}
	    
	@Override
	protected void onPreExecute() {
	   super.onPreExecute();   
	   activity.isLoading =true;
	   activity.progressView.setVisibility(View.VISIBLE);
	}

}
