package com.quavoto.inhaler;

import android.widget.CompoundButton;

/**
 * Mirrors the autopost checkbox into the owner, which UploadClickListener reads on OK.
 */
class AutopostCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final VideoUploadDialog owner;
	
	AutopostCheckListener(VideoUploadDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		owner.autopost = isChecked;
	}
}
