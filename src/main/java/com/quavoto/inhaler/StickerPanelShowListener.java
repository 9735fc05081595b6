/*
 * On click, hides the emoji panel through the fragment, but only while it is showing.
 */
package com.quavoto.inhaler;

import android.view.View;

class StickerPanelShowListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	StickerPanelShowListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.emojiKeyboard.isShowing())
        	fragment.hideEmoji();
	}

}
