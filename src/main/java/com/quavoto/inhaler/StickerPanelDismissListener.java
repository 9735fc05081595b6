package com.quavoto.inhaler;

import android.animation.Animator;
import android.view.View;

/**
 * Closes the emoji panel once its animation ends. All the closing work happens in the end
 * callback; start, repeat and cancel are left empty, so the panel stays as it is until the end
 * callback runs.
 */
class StickerPanelDismissListener implements Animator.AnimatorListener {
    final ConversationFragment fragment;

    StickerPanelDismissListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    /**
     * The keyboard is hidden and the smile icon restored before the container is hidden.
     */
    public void onAnimationEnd(Animator animator) {
        fragment.emojiKeyboard.hide();
        fragment.emojiButton.setImageResource(R.drawable.ic_action_smile);
        fragment.emojiContainer.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
