/*
 * Runnable that lifts a user's ban in the blacklist fragment's group through the api and sets the
 * activity result to OK. Any exception is only printed.
 */
package com.quavoto.inhaler;

import android.app.Activity;

import com.perm.kate.api.User;

class FriendRemover implements Runnable {
	final BlacklistFragment fragment;
	final User user;

	FriendRemover(BlacklistFragment fragment, User user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void run() {
		try {
			fragment.api.unbanUser(fragment.groupId, user.uid);
			fragment.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
