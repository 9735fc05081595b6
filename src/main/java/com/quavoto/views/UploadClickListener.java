package com.quavoto.views;

import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.UploaderService;

class UploadClickListener implements View.OnClickListener
{
	final EmojiKeyboard keyboard;
	final com.perm.kate.api.Product item;

	UploadClickListener(EmojiKeyboard paramEmojiKeyboard, com.perm.kate.api.Product paramItem)
	{
		keyboard = paramEmojiKeyboard;
		item = paramItem;
	}

	public void onClick(View paramView)
	{
		// Starts UploaderService with the item's fields as extras; the keys and task value must
		// match what that service reads.
		Intent localIntent = new Intent(this.keyboard.context, UploaderService.class);
		localIntent.putExtra("task", UploaderService.TASK_DOWNLOAD_SMILEYS);
		localIntent.putExtra("id", this.item.getID());
		localIntent.putExtra("ids", this.item.getIDS());
		localIntent.putExtra("title", this.item.getTitle());
		this.keyboard.context.startService(localIntent);
		// The button is disabled at once so repeated taps don't start the service again.
		this.keyboard.mDownloadButton.setText(this.keyboard.context.getString(R.string.downloading));
		this.keyboard.mDownloadButton.setEnabled(false);
	}
}
