package com.quavoto.inhaler;

import android.content.DialogInterface;

class ConfirmRemoveListener2 implements DialogInterface.OnClickListener  {

	final ProfileManagerActivity activity;
	
	ConfirmRemoveListener2(ProfileManagerActivity a){
		activity = a;
	}
	
	/**
	 * Loads the account for userId, turns on accountChanged, and returns result 999 to the caller.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Lounge.removeVkAccount(Long.valueOf(activity.userId));
		Lounge.accountChanged=true;
		activity.setResult(999);
		activity.finish();
	}

}
