package com.quavoto.inhaler;

import android.widget.CompoundButton;

/**
 * Mirrors the repeat checkbox into the owner's autoreplay flag, read on OK.
 */
class AutoreplayCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final VideoUploadDialog owner;
	
	AutoreplayCheckListener(VideoUploadDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		owner.autoreplay = isChecked;
	}
}
