package com.quavoto.inhaler;

import android.animation.Animator;

/**
 * Restores the attachment buttons layout to full opacity when an animation ends and leaves its
 * visibility unchanged.
 */
class ResetAlphaAnimListener implements Animator.AnimatorListener {
    final ConversationFragment fragment;

    ResetAlphaAnimListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        fragment.attachmentButtonsLayout.setAlpha(1.0F);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
