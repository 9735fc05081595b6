package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	final GroupCreatorFragment fragment;

	PhotoClickListener(GroupCreatorFragment groupCreatorFragment) {
		this.fragment = groupCreatorFragment;
	}

	/**
	 * Opens the picker limited to one gallery image. Request code 4444 must match onActivityResult
	 * in GroupCreatorFragment.
	 */
	public void onClick(View view) {

		Intent mediaPicker = new Intent(this.fragment.context,
				MainFragmentActivity.class);
		mediaPicker.putExtra("fragment", 29);
		mediaPicker.putExtra("temp_images_count", 0);
		mediaPicker.putExtra("only_gallery", true);
		mediaPicker.putExtra("attach_limit", 1);
		this.fragment.startActivityForResult(mediaPicker, 4444);
	}
}
