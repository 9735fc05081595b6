/*
 * Serves two screens. As a dialog button listener it cancels the dialog, which fires that dialog's
 * OnCancelListener. As a view click listener it finishes the GroupCreatorFragment's activity.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements DialogInterface.OnClickListener, View.OnClickListener
{
	CancelClickListener(final AdminRightsDialog a)
	{
		owner = a;
	}
	final AdminRightsDialog owner;
	GroupCreatorFragment fragment;

	CancelClickListener(GroupCreatorFragment groupCreatorFragment) {
		this.owner = null;
		this.fragment = groupCreatorFragment;
	}
	public void onClick(final DialogInterface dialog, final int which) 
	{
		dialog.cancel();
	}

	/**
	 * fragment is set only by the GroupCreatorFragment constructor.
	 */
	public void onClick(View view) {
		this.fragment.getActivity().finish();
	}
}
