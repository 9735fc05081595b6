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
		// Assumes the list holds only com.perm.kate.api.aj items; any other item type throws
		// ClassCastException.
		com.perm.kate.api.aj post = (com.perm.kate.api.aj) fragment.listView.getItemAtPosition(position);
		Intent intent;
		// In floating-window mode the post opens in FloatingActivity instead of the main activity.
		if (!Utils.useFloatingWindow()) {
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", post.c);
		intent.putExtra("post_id", post.e);
		intent.putExtra("first_name", post.l);
		intent.putExtra("last_name", post.m);

		intent.putExtra("copy_owner_name", post.o_2);
		intent.putExtra("group_name", post.p);
		intent.putExtra("photo_medium_rec", post.n);
		intent.putExtra("copy_owner_id", post.f_3);
		intent.putExtra("unparsed", post.F);
		intent.putExtra("from_news", true);

		intent.putExtra("copy_photo", post.q);
		intent.putExtra("signer_name", post.j);

		// The result comes back to this fragment's onActivityResult under request code 5000.
		fragment.startActivityForResult(intent, 5000);
	}
}
