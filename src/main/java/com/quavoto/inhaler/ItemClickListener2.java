/*
 * Opens the screen for a tapped feedback entry: a topic screen for "topic" entries, or a post
 * screen for "post" entries. The post screen is started for a result so that the fragment can
 * reload.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final FeedbackCommentsFragment fragment;

	ItemClickListener2(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		com.perm.kate.api.NewsItem item = (com.perm.kate.api.NewsItem) fragment.listView.getItemAtPosition(position);
		// item is null for positions that hold no entry. item.type picks the screen to open and must
		// be non-null. The video, photo and note types open nothing.
		if (item != null) {
			if (item.type.equals("topic")) {
				// Topics open in MainFragmentActivity under FRAGMENT_CODE_VK_TOPIC and ask it to
				// load the last page, with the entry's text as the title.
				Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
				// source_id is negated for group_id, so -42 becomes 42.
				intent.putExtra("group_id", -item.source_id);
				intent.putExtra("topic_id", item.post_id);
				intent.putExtra("is_admin", item.isAdmin);
				intent.putExtra("admin_level", item.adminLevel);
				intent.putExtra("load_last_page", true);
				intent.putExtra("topic_title", item.text);
				fragment.startActivity(intent);
			} else if (item.type.equals("post")) {
				// Posts open in FloatingActivity on tablets and in MainFragmentActivity otherwise.
				// The extras are the same in both cases.
				Intent intent = null;
				if (helper.isTablet(Lounge.context)) {
					intent = new Intent(fragment.getActivity(), FloatingActivity.class);
				} else {
					intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
				}
				intent.putExtra("fragment", 4);
				// owner_id keeps the sign of source_id, unlike group_id in the topic branch, so a
				// group post keeps its negative id here.
				intent.putExtra("owner_id", item.source_id);
				intent.putExtra("post_id", item.post_id);
				intent.putExtra("first_name", item.first_name);
				intent.putExtra("last_name", item.last_name);
				intent.putExtra("copy_owner_name", item.copy_owner_name);
				intent.putExtra("group_name", item.group_name);
				intent.putExtra("photo_medium_rec", item.photo_medium_rec);
				intent.putExtra("copy_owner_id", item.copy_owner_id);
				// The raw JSON of the entry is passed along with the fields that DataLoader filled
				// in from profiles and groups.
				intent.putExtra("unparsed", item.unparsedJSON);
				intent.putExtra("from_news", true);
				intent.putExtra("is_admin", item.isAdmin);
				intent.putExtra("admin_level", item.adminLevel);
				intent.putExtra("copy_photo", item.copy_photo);
				// Starting it with REQUEST_CODE_REFRESH_NEWS makes onActivityResult call loadFeed
				// when the post screen returns RESULT_OK.
				fragment.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
			} else if (item.type.equals("video")) {
			} else if (item.type.equals("photo")) {
			} else if (item.type.equals("note")) {
			}
		}
	}
}
