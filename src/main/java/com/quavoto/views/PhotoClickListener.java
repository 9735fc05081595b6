/*
 * Selects a sticker pack when its image is clicked, passing the image's Integer tag and the
 * product to EmojiKeyboard.selectPack.
 */
package com.quavoto.views;

import android.view.View;
import android.widget.ImageView;

class PhotoClickListener implements View.OnClickListener
{
	final EmojiKeyboard keyboard;
	final ImageView imageView;
	final com.perm.kate.api.Product item;

	PhotoClickListener(EmojiKeyboard paramEmojiKeyboard, ImageView paramImageView, com.perm.kate.api.Product paramItem)
	{
		keyboard = paramEmojiKeyboard;
		imageView = paramImageView;
		item = paramItem;
	}

	public void onClick(View paramView)
	{
		// The image's tag must hold an Integer, or the cast throws.
		this.keyboard.selectPack(((Integer)this.imageView.getTag()).intValue(), this.item);
	}
}
