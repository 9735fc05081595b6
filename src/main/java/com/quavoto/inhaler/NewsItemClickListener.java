/*
 * Opens the tapped news post in a detail screen, packing the post's fields into intent extras with
 * fragment code 4. Phones get MainFragmentActivity and tablets FloatingActivity; both receive the
 * same extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final NewsfeedFragment fragment;

	NewsItemClickListener(NewsfeedFragment frag) {
		fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
	                        int position, long id) {
		// Assumes the list holds only com.perm.kate.api.NewsItem items; any other item type throws
		// ClassCastException.
		com.perm.kate.api.NewsItem post = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		Intent intent;
		if (!helper.isTablet(Lounge.context)) {
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", post.from_id);
		intent.putExtra("post_id", post.post_id);
		intent.putExtra("first_name", post.first_name);
		intent.putExtra("last_name", post.last_name);

		intent.putExtra("copy_owner_name", post.copy_owner_name);
		intent.putExtra("group_name", post.group_name);
		intent.putExtra("photo_medium_rec", post.photo_medium_rec);
		intent.putExtra("copy_owner_id", post.copy_owner_id);
		intent.putExtra("unparsed", post.unparsedJSON);
		// from_news marks the launch as coming from the feed; this listener always sets it to
		// true.
		intent.putExtra("from_news", true);

		intent.putExtra("copy_photo", post.copy_photo);
		intent.putExtra("signer_name", post.signerName);

		// Started for result with REQUEST_CODE_REFRESH_NEWS so the fragment's onActivityResult can
		// recognise the return from this post screen.
		fragment.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
	}
}
