package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

/**
 * Runs a circular reveal of the unsent-message card after the next global layout, when the card's
 * measured size is known, and then unregisters itself so it runs once.
 */
class CircularRevealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ConversationFragment fragment;

    CircularRevealLayoutListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onGlobalLayout() {
        int dpToPx = helper.dipToPixels(Lounge.context, 52.0F);
        int measuredWidth = fragment.unsentCard.getMeasuredWidth() - dpToPx;
        dpToPx = fragment.unsentCard.getMeasuredHeight();
        int height = (int) (Math.max(fragment.unsentCard.getWidth(), fragment.unsentCard.getHeight()) * 1.5);
        // The centre is 52dp in from the right edge, on the bottom edge. The radius grows from 0
        // to 1.5 times the larger side, so a 400x200 card ends at 600.
        Animator animation = ViewAnimationUtils.createCircularReveal(this.fragment.unsentCard, measuredWidth, dpToPx, 0.0f, (float) height);
        animation.setDuration(250);
        animation.start();
        // Without this, every later layout pass would replay the reveal.
        this.fragment.unsentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
