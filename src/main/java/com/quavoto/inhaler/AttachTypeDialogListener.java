/*
 * Acts on the attachment type picked in the dialog from AttachButtonClickListener. Audio, video
 * and document choices start MainFragmentActivity for a result on the owner fragment, each with
 * its own fragment code and request code, so the picks come back to the fragment's
 * onActivityResult. Poll and link choices open in-place dialogs, but only once per post: hasPoll
 * and hasLink block a second one with a toast.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class AttachTypeDialogListener implements DialogInterface.OnClickListener {
	final AttachButtonClickListener attachButtonClickListener;

	AttachTypeDialogListener(AttachButtonClickListener attachButtonClickListener) {
		this.attachButtonClickListener = attachButtonClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indices 0 to 4 follow the order of the string array chosen in AttachButtonClickListener;
		// any other index does nothing.
		switch (which) {
		case 0:
			Intent picIntent = new Intent(this.attachButtonClickListener.owner.getActivity(), MainFragmentActivity.class);
			picIntent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
			picIntent.putExtra("new", true);
			picIntent.putExtra(AudioListFragment.PICK_KEY, true);
			this.attachButtonClickListener.owner.startActivityForResult(picIntent, Const.REQUEST_CODE_PICK_AUDIO);

			break;
		case 1:
			Intent intent = new Intent(this.attachButtonClickListener.owner.getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
			intent.putExtra("pick", true);
			this.attachButtonClickListener.owner.startActivityForResult(intent, Const.REQUEST_CODE_PICK_VIDEO);
			break;
		case 2:
			Intent documentIntent = new Intent(this.attachButtonClickListener.owner.getActivity(), MainFragmentActivity.class);
			documentIntent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
			documentIntent.putExtra("allowDownload", false);
			// Documents use Const.RESULT_DOCUMENT_PICK as the request code, unlike the
			// REQUEST_CODE constants above.
			this.attachButtonClickListener.owner.startActivityForResult(documentIntent, Const.RESULT_DOCUMENT_PICK);
			break;
		case 3:
			if (!this.attachButtonClickListener.owner.hasPoll) {
				this.attachButtonClickListener.owner.showPollDialog(true, false);
			} else {
				Toast.makeText(this.attachButtonClickListener.owner.getActivity(), R.string.poll_already_created, Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (!this.attachButtonClickListener.owner.hasLink) {
				this.attachButtonClickListener.owner.showLinkDialog();
			} else {
				Toast.makeText(this.attachButtonClickListener.owner.getActivity(), R.string.max_link_attach, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
}
