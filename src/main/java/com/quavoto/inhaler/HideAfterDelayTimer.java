package com.quavoto.inhaler;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Countdown that hides the footer layout once the time given as startTime has run out. Ticks do
 * nothing, so only the final callback has any effect.
 */
class HideAfterDelayTimer extends CountDownTimer {
    final ConversationFragment fragment;

    HideAfterDelayTimer(ConversationFragment conversationFragment, long startTime, long tickDelay) {
        super(startTime, tickDelay);
        this.fragment = conversationFragment;
    }

    public void onFinish() {
        fragment.footerLayout.setVisibility(View.GONE);
    }

    public void onTick(long millisUntilFinished) {
    }
}
