/*
 * Starts UploaderService to download a smiley pack when the download button is clicked. It then
 * disables that button and relabels it as downloading, so the pack cannot be requested again from
 * it.
 */
package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.UploaderService;

class UploadClickListener implements View.OnClickListener
{
	final EmojiKeyboard keyboard;
	final com.perm.kate.api.Product item;

	UploadClickListener(EmojiKeyboard keyboard, com.perm.kate.api.Product item)
	{
		this.keyboard = keyboard;
		this.item = item;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent(this.keyboard.context, UploaderService.class);
		// The service reads the task code plus the pack's id, ids and title from these extras.
		intent.putExtra("task", UploaderService.TASK_DOWNLOAD_SMILEYS);
		intent.putExtra("id", this.item.getID());
		intent.putExtra("ids", this.item.getIDS());
		intent.putExtra("title", this.item.getTitle());
		this.keyboard.context.startService(intent);
		this.keyboard.mDownloadButton.setText(this.keyboard.context.getString(R.string.downloading));
		this.keyboard.mDownloadButton.setEnabled(false);
	}
}
