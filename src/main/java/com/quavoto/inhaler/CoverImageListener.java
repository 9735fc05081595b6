/*
 * Image-loader callback that, once a picture finishes loading, fills two views of the group
 * fragment from the same bitmap: a blurred copy for the secondary photo and a rounded copy for the
 * avatar. Start, failure and cancel leave both views unchanged.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener
{
	final GroupProfileFragment	owner;

	CoverImageListener(final GroupProfileFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
	{
		owner.secondaryPhoto.setImageBitmap(helper.getBlurBitmap(bitmap));
		owner.avatarView.setImageBitmap(helper.getRoundedBitmap(bitmap));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason loadfailreason)
	{
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}

}
