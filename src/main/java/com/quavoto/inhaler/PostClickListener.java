package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PostClickListener implements AdapterView.OnItemClickListener {
		final GroupProfileFragment fragment;
		
		PostClickListener(GroupProfileFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// The position includes header rows, which getItemAtPosition also counts.
			com.perm.kate.api.bq post = (com.perm.kate.api.bq)fragment.listView.getItemAtPosition(position);
			Intent intent;
			// Utils.a() chooses FloatingActivity or MainFragmentActivity, and both receive the
			// same extras.
			if (Utils.a())
				intent = new Intent(fragment.getActivity(), FloatingActivity.class);
			else
				intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", 4);
			intent.putExtra("owner_id", fragment.ownerId);
			intent.putExtra("post_id", post.e);
			intent.putExtra("first_name", post.s);
			intent.putExtra("last_name", post.t);
			intent.putExtra("copy_owner_name", post.u);
			intent.putExtra("group_name", post.v);
			intent.putExtra("photo_medium_rec", post.w);
			intent.putExtra("copy_owner_id", post.z);
			intent.putExtra("unparsed", post.C);
			intent.putExtra("mypage", fragment.isMyProfile);
			intent.putExtra("copy_photo", post.x);
			intent.putExtra("signer_name", post.n);
			// owner_id and group_id both carry ownerId.
			intent.putExtra("group_id", fragment.ownerId);
			// as_admin is added only when group is loaded and group.f is set. Otherwise the extra
			// is absent rather than false.
			if (fragment.group != null && fragment.group.f)
				intent.putExtra("as_admin", true);
			// Request code 5000 identifies this result in the fragment's onActivityResult.
			fragment.startActivityForResult(intent, 5000);
		}
}
