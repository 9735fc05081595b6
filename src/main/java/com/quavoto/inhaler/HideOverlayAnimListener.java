package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.View;

/**
 * When the closing animation ends, hides the unsent container, clears all its rows and marks the
 * panel as closed.
 */
class HideOverlayAnimListener implements Animator.AnimatorListener {
    final ConversationFragment fragment;

    HideOverlayAnimListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        fragment.unsentContainer.setVisibility(View.GONE);
        fragment.unsentLayout.removeAllViews();
        // The flag flips only after the animation completes, so while it plays the panel still
        // counts as visible.
        fragment.unsentPanelVisible = false;
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
