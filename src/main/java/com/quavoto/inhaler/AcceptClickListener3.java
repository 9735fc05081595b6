/*
 * Confirms the pick: sets the accepted extra on the fragment's result intent, refreshes the
 * selection extras and the activity result, then finishes the host activity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class AcceptClickListener3 implements android.view.View.OnClickListener
{
	final PhotoAlbumFragment fragment;

	AcceptClickListener3(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		if (fragment.resultIntent == null) fragment.resultIntent = new Intent();
		fragment.resultIntent.putExtra("accepted", true);
		// Runs after the accepted flag is set, so setResult publishes the flag together with the
		// current selection before finish.
		fragment.updateResultIntent();
		fragment.getActivity().finish();
	}
}
