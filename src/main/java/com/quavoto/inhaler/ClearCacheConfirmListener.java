/*
 * Clears the music cache synchronously on the dialog's thread once the user confirms, then shows a
 * completion toast after clearCache returns.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final ClearCacheClickListener owner;

	ClearCacheConfirmListener(ClearCacheClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MusicCache cache = new MusicCache(owner.fragment.getActivity());
		cache.clearCache();
		Toast.makeText(owner.fragment.getActivity(), R.string.cache_clean_complete, Toast.LENGTH_SHORT).show();
	}
}
