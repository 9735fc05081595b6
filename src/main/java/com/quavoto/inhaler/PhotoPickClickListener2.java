/*
 * Opens the photo picker screen inside MainFragmentActivity, limited to the gallery and one
 * attachment. The choice comes back to the fragment's onActivityResult.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PhotoPickClickListener2 implements View.OnClickListener {

	private final ProfileEditorFragment fragment;

	PhotoPickClickListener2(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
		intent.putExtra("temp_images_count", 0);
		intent.putExtra("only_gallery", true);
		intent.putExtra("attach_limit", 1);
		// Started through the fragment, not the activity, so the result reaches
		// ProfileEditorFragment.onActivityResult under REQUEST_CODE_PHOTO_SELECTOR.
		fragment.startActivityForResult(intent, Const.REQUEST_CODE_PHOTO_SELECTOR);
	}
}
