package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final FeedbackCommentsFragment fragment;

	ItemClickListener2(FeedbackCommentsFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		com.perm.kate.api.aj item = (com.perm.kate.api.aj) fragment.listView.getItemAtPosition(position);
		// item is null for positions that hold no entry. item.a picks the screen to open and must
		// be non-null. The video, photo and note types open nothing.
		if (item != null) {
			if (item.a.equals("topic")) {
				Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", 25);
				// b_3 is negated for group_id, so -42 becomes 42.
				intent.putExtra("group_id", -item.b_3);
				intent.putExtra("topic_id", item.e);
				intent.putExtra("is_admin", item.C);
				intent.putExtra("admin_level", item.B);
				intent.putExtra("load_last_page", true);
				intent.putExtra("topic_title", item.h);
				fragment.startActivity(intent);
			} else if (item.a.equals("post")) {
				Intent intent = null;
				// Both host activities receive the same extras; only the activity class differs.
				if (Utils.useFloatingWindow()) {
					intent = new Intent(fragment.getActivity(), FloatingActivity.class);
				} else {
					intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
				}
				intent.putExtra("fragment", 4);
				intent.putExtra("owner_id", item.b_3);
				intent.putExtra("post_id", item.e);
				intent.putExtra("first_name", item.l);
				intent.putExtra("last_name", item.m);
				intent.putExtra("copy_owner_name", item.o_2);
				intent.putExtra("group_name", item.p);
				intent.putExtra("photo_medium_rec", item.n);
				intent.putExtra("copy_owner_id", item.f_3);
				intent.putExtra("unparsed", item.F);
				intent.putExtra("from_news", true);
				intent.putExtra("is_admin", item.C);
				intent.putExtra("admin_level", item.B);
				intent.putExtra("copy_photo", item.q);
				// Request code 5000 makes onActivityResult reload the feed on RESULT_OK.
				fragment.startActivityForResult(intent, 5000);
			} else if (item.a.equals("video")) {
			} else if (item.a.equals("photo")) {
			} else if (item.a.equals("note")) {
			}
		}
	}
}
