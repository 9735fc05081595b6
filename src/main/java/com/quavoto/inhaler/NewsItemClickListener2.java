/*
 * Item click handler for the news list that opens a single post. It takes the NewsItem at the
 * clicked position and skips null entries and the photo and wall_photo types. For any other post
 * it starts the chosen activity for a result, passing the post's ids, names, photos, signer and
 * unparsed JSON as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final NewsFragment2 fragment;
	
	NewsItemClickListener2(NewsFragment2 parent) {
		fragment = parent;
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		final com.perm.kate.api.NewsItem post = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		if (post == null)
			return;
		// post.type must be non-null, since equals is called on it. Clicks on the two photo types
		// open nothing from this listener.
		if (post.type.equals("photo")) {
			return;
		}
		if (post.type.equals("wall_photo")) {
			return;
		}
		Intent intent;
		// helper.isTablet(Lounge.context) chooses FloatingActivity over MainFragmentActivity; the extras are the same
		// for both.
		if (helper.isTablet(Lounge.context)) {
			intent = new Intent(fragment.getActivity(),
					FloatingActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(),
					MainFragmentActivity.class);
		}

		// The fragment extra is always the fixed value 4 for posts opened here.
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", post.source_id);
		intent.putExtra("post_id", post.post_id);
		intent.putExtra("first_name", post.first_name);
		intent.putExtra("last_name", post.last_name);
		intent.putExtra("copy_owner_name", post.copy_owner_name);
		intent.putExtra("group_name", post.group_name);
		intent.putExtra("photo_medium_rec", post.photo_medium_rec);
		intent.putExtra("copy_owner_id", post.copy_owner_id);
		intent.putExtra("unparsed", post.unparsedJSON);
		intent.putExtra("copy_photo", post.copy_photo);
		// from_news is always true for posts opened from this list.
		intent.putExtra("from_news", true);
		intent.putExtra("signer_name", post.signerName);
		
		// Starting the activity for a result lets the fragment handle the return under
		// REQUEST_CODE_REFRESH_NEWS.
		fragment.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
	}

}
