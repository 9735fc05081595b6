/*
 * Switches the emoji panel by its visibility: GONE shows it, and any other state hides it. The
 * button icon is swapped to match: expand while open, smile while closed.
 */
package com.quavoto.inhaler;

import android.view.View;

class StickerPanelToggleListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	StickerPanelToggleListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.emojiKeyboard.getVisibility() == View.GONE)
        {          
            fragment.emojiKeyboard.showPanel();
            fragment.emojiButton.setImageResource(R.drawable.ic_action_expand);
        }
        else
        {  
            fragment.emojiKeyboard.hidePanel();
            fragment.emojiButton.setImageResource(R.drawable.ic_action_smile);
        } 
	}

}
