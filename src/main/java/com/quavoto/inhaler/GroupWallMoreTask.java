package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.bq;

import java.util.ArrayList;

/**
 * Fetches the next 15 posts from wallOffset and appends them to the existing adapter.
 */
class GroupWallMoreTask extends AsyncTask<Void, Void, Void> {
	   final GroupActivity activity;
	   ArrayList<bq> posts = new ArrayList<bq>();
	   boolean success = true;
	   
	   GroupWallMoreTask(GroupActivity activity) {
            this.activity = activity;
	}
	
	protected Void loadMoreWall(Void... params) {
		  try {
		      // activity.wall now holds only this page.
		      activity.wall = activity.vkApi.a(activity.groupId, 15, activity.wallOffset, activity.wallFilter);
		      // Advances by the raw page size, counted before the pinned copy is removed. For
		      // example, offset 15 plus 15 items gives 30.
		      activity.wallOffset += activity.wall.a.size() ;
		  } catch (Exception ex) {
			  success = false;
			  Utils.d("Can't get wall messages. "+ex.getMessage());
		  }
		  return null;
	}
	
	protected void finishLoadMore(Void result) {		
		super.onPostExecute(result);
	   try {		   
		   if (success) {
			   activity.wallNextFrom=activity.wall.d;
			   for (int i=0; i<activity.wall.a.size(); i++){
		            bq post = activity.wall.a.get(i);
		            // Same merge as GroupWallLoadTask.updateWall: drop the unpinned copy of the
		            // pinned post, then attach names and avatars by id sign.
		            if (post.e==activity.fixedPostId && post.D==false){
		            	activity.wall.a.remove(post);
		            	i--;
		            	continue;
		            }
		            if (post.a<0) post.F=true;
		            for (int j=0; j<activity.wall.b.size(); j++){
		                User user = activity.wall.b.get(j);
		                if (post.F==false && post.a==user.a){
		                    post.s=user.c;
		                    post.t=user.d;
		                    post.w=user.k;
		                    post.G=user.g;
		                }
		                if (post.m==user.a)
		                    post.n=user.c+" "+user.d;
		                if (post.z>0 && post.z==user.a){
		                    post.u=user.c+" "+user.d;
		                    post.x=user.k;
		                }
		            }
		            for (int j=0; j<activity.wall.c.size(); j++){            	
		                Group group = activity.wall.c.get(j);
		            	if (post.F==true && post.a==-group.a){
		                    post.s=group.b_3;
		                    post.w=group.c; 
		                }
		                if (post.z<0 && post.z==-group.a){
		                    post.v=group.b_3;
		                    post.x=group.c;
		                }
		            }
		        }
		        for(int i=0;i<activity.wall.a.size();i++) {
		            	// Appended after the merge, so only processed posts reach the adapter,
		            	// which must already exist.
		            	activity.wallAdapter.add(activity.wall.a.get(i));
		        }
		   }
		   // Reset on both outcomes so another page can be requested.
		   activity.isLoading=false;
		   activity.progressView.setVisibility(View.GONE);
		} catch (Exception ex) {
			
			Utils.d("Can't set wall messages. "+ex.getMessage());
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
