/*
 * Sends a tapped sticker as a comment. The sticker id is read from the emoji keyboard's stickers
 * adapter at the tapped position. An admin who is not editing chooses the sender through
 * SendModeDialogListener2; otherwise PostCommentTask posts at once with false.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

class StickerItemClickListener3 implements AdapterView.OnItemClickListener {

	final VideoFragment fragment;

	StickerItemClickListener3(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
            long id) {
		// The adapter item must be an Integer, or this cast throws ClassCastException.
		int stickerId = ((Integer) fragment.emojiKeyboard.getStickersAdapter().getItem(position)).intValue();
		// Same admin test as SendClickListener2, so text and sticker sends offer the same choice.
		if(fragment.isAdmin && !fragment.isEditing) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			String[] items = {
                    fragment.getString(R.string.from_me),
                    fragment.getString(R.string.from_group)
                    };
			builder.setTitle(fragment.getString(R.string.send));
			builder.setItems(items, new SendModeDialogListener2(this, stickerId));
		    builder.show();
		} else
			new PostCommentTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, stickerId);
	}
	
	

}
