package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.bq;

class LikeClickListener2 implements View.OnClickListener {
	
	final WallPostAdapter2 adapter;
	
	LikeClickListener2(WallPostAdapter2 initialAdapter){
		adapter=initialAdapter;
	}

	@Override
	public void onClick(View v) {
		try{
            SearchHolder holder=(SearchHolder)v.getTag();
            bq post=holder.apiClient;
            NewsViewHolder h=holder.session;
            int position=holder.count;
            // The post is updated at once and the buttons rebound, while the server call runs on
            // the thread pool. Arguments must be Long, Long, Integer in that order.
            if(!post.p){
                long postId=post.e;
                long ownerId=post.a;
                new LikeTask6(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, 
                            postId, position);
                post.p=true;
                post.o+=1;
            }
            else {
                long postId=post.e;
                long ownerId=post.a;
                post.p=false;
                post.o-=1;
                new DeleteLikeTask3(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        ownerId, 
                        postId, position);
            }
            
            // Rebinds through the holder's view holder, so the row updates without a
            // notifyDataSetChanged.
            adapter.bindLikes(post, h);
		} catch (Exception ex){}
	}

}
