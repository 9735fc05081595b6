package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class AttachTypeListener implements DialogInterface.OnClickListener {
	final AddWallPostFragment fragment;

	AttachTypeListener(AddWallPostFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index in R.array.vk_attachment_list: camera, gallery, audio, video, document.
		// Camera and gallery both go through the photo picker, whose results come back under 4444.
		Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		switch (which) {
		case 0:
		case 1:
			fragment.openPhotoPicker();
			break;
		case 2:
			intent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
			intent.putExtra("new", true);
			intent.putExtra(AudioListFragment.PICK_KEY, true);
			fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_AUDIO);
			break;
		case 3:
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
			intent.putExtra("pick", true);
			fragment.startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
			break;
		case 4:
			intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
			intent.putExtra("allowDownload", false);
			fragment.startActivityForResult(intent, Const.RESULT_DOCUMENT_PICK);
			break;
		}
	}
}
