/*
 * Opens the post view for a tapped newsfeed item, copying its author, repost source, photo, signer
 * and raw JSON fields into the intent. Tablets get FloatingActivity and phones
 * MainFragmentActivity. The screen is started for a result with REQUEST_CODE_REFRESH_NEWS, so its
 * reply comes back to the fragment's onActivityResult.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener3 implements AdapterView.OnItemClickListener {
    final NewsfeedFragment2 fragment;
    NewsItemClickListener3(NewsfeedFragment2 fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows hold NewsItem objects from feedSource.items, the list the adapter was built on.
		com.perm.kate.api.NewsItem o = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		Intent intent;
		if (helper.isTablet(Lounge.context)) {
            intent = new Intent(fragment.getActivity(), FloatingActivity.class);
        }
        else
            intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", o.owner_id);
		intent.putExtra("first_name", o.first_name);
		intent.putExtra("last_name", o.last_name);
		intent.putExtra("copy_owner_name", o.copy_owner_name);
		intent.putExtra("group_name", o.group_name);
		intent.putExtra("photo_medium_rec", o.photo_medium_rec);
		intent.putExtra("copy_owner_id", o.copy_owner_id);
		intent.putExtra("unparsed", o.unparsedJSON);
		intent.putExtra("copy_photo", o.copy_photo);
        intent.putExtra("from_news", true);
        intent.putExtra("signer_name", o.signerName);

        // With padForActionBar set, the screen receives get_post and uses post_id as the post id.
        // Otherwise only post_id is passed.
        if (fragment.padForActionBar) {
            intent.putExtra("get_post", true);
            intent.putExtra("post_id", o.post_id);
        }
        else
            intent.putExtra("post_id", o.post_id);
		// Starting from the fragment rather than the activity routes the result back to this
		// fragment.
		fragment.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
		
	}
}
