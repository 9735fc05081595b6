/*
 * Handles the accept button: it flags the shared result intent with "accepted", republishes the
 * selection through sendResult, then finishes the host activity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class AcceptClickListener4 implements View.OnClickListener
{

	final AttachPhotoFragment fragment;

	AcceptClickListener4(AttachPhotoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0)
	{
		if (fragment.resultIntent == null)
			fragment.resultIntent = new Intent();

		fragment.resultIntent.putExtra("accepted", true);
		fragment.sendResult();

		fragment.getActivity().finish();
	}

}
