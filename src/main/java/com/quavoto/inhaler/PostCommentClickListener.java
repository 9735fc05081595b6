/*
 * Opens the comment screen for a post when its comment button is clicked, copying the post's
 * fields into intent extras. The post comes from the button's SearchHolder tag, which getView
 * fills on each rebind; any exception drops the click.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.WallMessage;

class PostCommentClickListener implements View.OnClickListener {
	
	final WallPostAdapter2 adapter;
	
	PostCommentClickListener(WallPostAdapter2 initialAdapter){
		adapter=initialAdapter;
	}

	@Override
	public void onClick(View v) {
		try{
			SearchHolder holder=(SearchHolder)v.getTag();
            WallMessage post=holder.apiClient;
            int position=holder.count;
            
        	Intent intent;
        	// A floating adapter targets FloatingActivity, any other MainFragmentActivity; the
        	// extras are the same either way.
        	if(adapter.floating) intent = new Intent(adapter.activity, FloatingActivity.class);
        	else intent = new Intent(adapter.activity, MainFragmentActivity.class);

        	intent.putExtra("fragment", 4);
            // This is the adapter's wall owner, not the post's from_id.
            intent.putExtra("owner_id", adapter.ownerId);
            intent.putExtra("post_id", post.id);
            intent.putExtra("first_name", post.first_name);
            intent.putExtra("last_name", post.last_name);
            intent.putExtra("signer_name", post.signerName);
            intent.putExtra("copy_owner_name", post.copy_owner_name);
            intent.putExtra("group_name", post.group_name);
            intent.putExtra("photo_medium_rec", post.photo_medium_rec);
            intent.putExtra("copy_owner_id", post.copy_owner_id);
            intent.putExtra("unparsed", post.unparsedJSON);
            // Compares with Account.user_id; a null ownerId throws here and the catch below drops
            // the click.
            intent.putExtra("mypage", adapter.ownerId.longValue() == Account.user_id);
            intent.putExtra("comment", true);
        	
            adapter.activity.startActivity(intent);		

		} catch (Exception ex){}
	}
	

}
