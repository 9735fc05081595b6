package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that takes the emoji background out of layout (GONE) once an animation ends.
 * The other three animation callbacks are empty.
 */
class HideOnEndAnimListener implements Animator.AnimatorListener {
    final ConversationFragment fragment;

    HideOnEndAnimListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        fragment.emojiBackground.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
