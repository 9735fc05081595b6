/*
 * Forwards a click on the repost button to the hosting activity's shareItem with the post id,
 * author id and row position, taken from the SearchHolder tag getView filled. Only ProfileActivity
 * and GroupActivity hosts react; any other host ignores the click.
 */
package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.WallMessage;

class PostDetailClickListener implements View.OnClickListener {

	final WallPostAdapter2 adapter;
	
	PostDetailClickListener(WallPostAdapter2 initialAdapter){
		adapter=initialAdapter;
	}

	@Override
	public void onClick(View v) {
		try{
            SearchHolder holder=(SearchHolder)v.getTag();
            WallMessage post=holder.apiClient;
            int position=holder.count;
            
        	if(adapter.activity instanceof ProfileActivity) ((ProfileActivity)adapter.activity).shareItem(post.id, post.from_id, position);
        	else if(adapter.activity instanceof GroupActivity) ((GroupActivity)adapter.activity).shareItem(post.id, post.from_id, position);
		} catch (Exception ex){}
	}

}
