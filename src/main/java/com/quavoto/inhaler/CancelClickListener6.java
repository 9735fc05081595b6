/*
 * Closes the host activity with the cancel result code, replacing any result set by earlier
 * selections.
 */
package com.quavoto.inhaler;

import android.view.View;

class CancelClickListener6 implements android.view.View.OnClickListener
{
	final PhotoAlbumFragment fragment;

	CancelClickListener6(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.getActivity().setResult(Const.RESULT_CODE_CANCEL);
		fragment.getActivity().finish();
	}
}
