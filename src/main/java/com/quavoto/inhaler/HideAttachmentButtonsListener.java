package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that, when an animation ends, leaves the attachment buttons fully transparent
 * and invisible. Start, repeat and cancel are ignored.
 */
class HideAttachmentButtonsListener implements Animator.AnimatorListener {
    final ConversationFragment fragment;

    HideAttachmentButtonsListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        // Forcing alpha to 0 keeps the buttons hidden even if they are later made visible without
        // a fade. INVISIBLE keeps their layout space.
        fragment.attachmentButtonsLayout.setAlpha(0.0F);
        fragment.attachmentButtonsLayout.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
