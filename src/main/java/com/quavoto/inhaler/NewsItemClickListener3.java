package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped feed post in detail screen 4, copying the post's fields into extras.
 */
class NewsItemClickListener3 implements AdapterView.OnItemClickListener {
    final NewsfeedFragment2 fragment;
    NewsItemClickListener3(NewsfeedFragment2 newsfeedFragment2) {
        this.fragment = newsfeedFragment2;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		com.perm.kate.api.aj o = (com.perm.kate.api.aj) fragment.listView.getItemAtPosition(position);
		Intent intent;
		if (Utils.useFloatingActivity()) {
            intent = new Intent(fragment.getActivity(), FloatingActivity.class);
        }
        else
            intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", o.k);
		intent.putExtra("first_name", o.l);
		intent.putExtra("last_name", o.m);
		intent.putExtra("copy_owner_name", o.o_2);
		intent.putExtra("group_name", o.p);
		intent.putExtra("photo_medium_rec", o.n);
		intent.putExtra("copy_owner_id", o.f_3);
		intent.putExtra("unparsed", o.F);
		intent.putExtra("copy_photo", o.q);
        intent.putExtra("from_news", true);
        intent.putExtra("signer_name", o.j);

        // With padForActionBar set, the screen receives get_post and uses w as the post id.
        // Otherwise only e is passed.
        if (fragment.padForActionBar) {
            intent.putExtra("get_post", true);
            intent.putExtra("post_id", o.w);
        }
        else
            intent.putExtra("post_id", o.e);
		// Request code 5000 must match the code the fragment's result handler expects.
		fragment.startActivityForResult(intent, 5000);
		
	}
}
