/*
 * One-shot countdown started by DialogsFragment.setTypingState. It does nothing on ticks, and when
 * it finishes it clears the typing flag for its user through setTypingState.
 */
package com.quavoto.inhaler;

import android.os.CountDownTimer;

class TypingTimer extends CountDownTimer {

	DialogsFragment owner;
	long userId = 0;

	@Override
	public void onFinish() {
		owner.setTypingState(userId, false);

	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	public TypingTimer(DialogsFragment owner, long millisInFuture,
			long countDownInterval, long userId) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		this.userId = userId;
	}

}
