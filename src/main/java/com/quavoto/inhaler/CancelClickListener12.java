/*
 * Handles the cancel button: it sets RESULT_CODE_CANCEL with no data, replacing any result
 * sendResult stored, and finishes the activity.
 */
package com.quavoto.inhaler;

import android.view.View;

class CancelClickListener12 implements View.OnClickListener
{
	final AttachPhotoFragment fragment;

	CancelClickListener12(AttachPhotoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0)
	{
		fragment.getActivity().setResult(Const.RESULT_CODE_CANCEL);
		fragment.getActivity().finish();
	}

}
