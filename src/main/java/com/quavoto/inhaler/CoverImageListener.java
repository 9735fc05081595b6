package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener implements com.a.a.b.a.f
{
	final GroupProfileFragment	owner;

	CoverImageListener(final GroupProfileFragment groupprofilefragment)
	{
		owner = groupprofilefragment;
	}

	@Override
	public void a(String imageUri, View view)
	{
	}

	@Override
	public void a(String imageUri, View view, Bitmap bitmap)
	{
		// Both views are derived from the same loaded bitmap. The other callbacks leave the views
		// as they are.
		owner.secondaryPhoto.setImageBitmap(Utils.secondaryBitmap(bitmap));
		owner.avatarView.setImageBitmap(Utils.avatarBitmap(bitmap));
	}

	@Override
	public void a(String imageUri, View view, com.a.a.b.a.c loadfailreason)
	{
	}

	@Override
	public void b(String imageUri, View view)
	{
	}

}
