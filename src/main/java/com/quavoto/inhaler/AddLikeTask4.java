/*
 * Background task that adds a like through the owning WallPostAdapter's userProvider, using an
 * owner id, item id and list position passed in as Object arguments. Any exception is only logged,
 * and result is left unset.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class AddLikeTask4 extends AsyncTask<Object, Integer, Void> {
	final WallPostAdapter owner;
	
	AddLikeTask4(WallPostAdapter parent) {
		owner = parent;
	}
	
	Long result;
	Long ownerId;
	Long itemId;
	int position;

	@Override
	protected Void doInBackground(Object... ids) {
		// The arguments must be Long, Long and Integer in that order. Any other type throws
		// ClassCastException here, outside the try block.
		ownerId = ((Long) ids[0]);
		itemId = ((Long) ids[1]);
		position = ((Integer) ids[2]);
		try {
			result = owner.userProvider.wallAddLike(ownerId, itemId, false,
					null, null, null);
		} catch (Exception ex) {
			helper.WriteDebug("Can't set like. " + ex.getMessage());
		}
		return null;
	}

	protected void finish(Void v) {
		super.onPostExecute(v);
	}

	@Override
	protected void onPostExecute(Void v) {
		finish(v);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
