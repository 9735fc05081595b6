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
		final com.perm.kate.api.aj post = (com.perm.kate.api.aj) fragment.listView.getItemAtPosition(position);
		if (post == null)
			return;
		// Photo and wall_photo items open nothing on a tap.
		if (post.a.equals("photo")) {
			return;
		}
		if (post.a.equals("wall_photo")) {
			return;
		}
		Intent intent;
		// Utils.a() chooses FloatingActivity over MainFragmentActivity; the extras are the same
		// for both.
		if (Utils.a()) {
			intent = new Intent(fragment.getActivity(),
					FloatingActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(),
					MainFragmentActivity.class);
		}

		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", post.b_3);
		intent.putExtra("post_id", post.e);
		intent.putExtra("first_name", post.l);
		intent.putExtra("last_name", post.m);
		intent.putExtra("copy_owner_name", post.o_2);
		intent.putExtra("group_name", post.p);
		intent.putExtra("photo_medium_rec", post.n);
		intent.putExtra("copy_owner_id", post.f_3);
		intent.putExtra("unparsed", post.F);
		intent.putExtra("copy_photo", post.q);
		intent.putExtra("from_news", true);
		intent.putExtra("signer_name", post.j);
		
		// Request code 5000 marks this result when it comes back to the fragment.
		fragment.startActivityForResult(intent, 5000);
	}

}
