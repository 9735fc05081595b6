/*
 * Toggles the user's like when the like button is clicked: the post's flag and count change at
 * once, a background task sends the change, and the button is redrawn. The post, holder and
 * position come from the button's SearchHolder tag.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.WallMessage;

class LikeClickListener2 implements View.OnClickListener {
	
	final WallPostAdapter2 adapter;
	
	LikeClickListener2(WallPostAdapter2 initialAdapter){
		adapter=initialAdapter;
	}

	@Override
	public void onClick(View v) {
		try{
            SearchHolder holder=(SearchHolder)v.getTag();
            WallMessage post=holder.apiClient;
            NewsViewHolder h=holder.session;
            int position=holder.count;
            if(!post.user_like){
                long postId=post.id;
                long ownerId=post.from_id;
                new LikeTask6(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, 
                            postId, position);
                post.user_like=true;
                post.like_count+=1;
            }
            else {
                long postId=post.id;
                long ownerId=post.from_id;
                post.user_like=false;
                post.like_count-=1;
                // The arguments box to Long, Long and Integer, the types DeleteLikeTask3 casts its
                // parameters to.
                new DeleteLikeTask3(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        ownerId, 
                        postId, position);
            }
            
            // getView would not redraw this row, since its position and post id are unchanged.
            adapter.bindLikes(post, h);
		} catch (Exception ex){}
	}

}
