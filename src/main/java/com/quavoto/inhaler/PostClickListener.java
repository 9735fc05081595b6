/*
 * Item click handler for the wall list. It reads the tapped WallMessage and opens it in fragment 4
 * of either FloatingActivity or MainFragmentActivity. It passes the post's author, repost, photo
 * and signer fields, its unparsed JSON and the fragment's owner id, and expects a result under
 * REQUEST_CODE_REFRESH_NEWS.
 */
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
			// getItemAtPosition takes the raw list position with header views included, so no
			// header adjustment is made here.
			com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage)fragment.listView.getItemAtPosition(position);
			Intent intent;
			// helper.isTablet(Lounge.context) chooses FloatingActivity or MainFragmentActivity, and both receive the
			// same extras.
			if (helper.isTablet(Lounge.context))
				intent = new Intent(fragment.getActivity(), FloatingActivity.class);
			else
				intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", 4);
			intent.putExtra("owner_id", fragment.ownerId);
			intent.putExtra("post_id", post.id);
			intent.putExtra("first_name", post.first_name);
			intent.putExtra("last_name", post.last_name);
			intent.putExtra("copy_owner_name", post.copy_owner_name);
			intent.putExtra("group_name", post.group_name);
			intent.putExtra("photo_medium_rec", post.photo_medium_rec);
			intent.putExtra("copy_owner_id", post.copy_owner_id);
			intent.putExtra("unparsed", post.unparsedJSON);
			intent.putExtra("mypage", fragment.isMyProfile);
			intent.putExtra("copy_photo", post.copy_photo);
			intent.putExtra("signer_name", post.signerName);
			// ownerId is sent twice, as owner_id and as group_id.
			intent.putExtra("group_id", fragment.ownerId);
			// as_admin is added only when group is loaded and group.is_admin is set. Otherwise the extra
			// is absent rather than false.
			if (fragment.group != null && fragment.group.is_admin)
				intent.putExtra("as_admin", true);
			fragment.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
		}
}
