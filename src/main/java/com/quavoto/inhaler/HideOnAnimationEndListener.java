package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation adapter that hides the attachment buttons layout when an animation ends. The layout
 * keeps its space, and its alpha stays at whatever value the animation left.
 */
class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    final ConversationFragment fragment;

    HideOnAnimationEndListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        fragment.attachmentButtonsLayout.setVisibility(View.INVISIBLE);
    }
}
