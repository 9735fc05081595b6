/*
 * Toggles the conversation's emoji panel from its button. When the panel is GONE it pops it up,
 * swaps the button icon and, if fancyAnimations is on, fades in the background and reveals the
 * container over 250 ms. When the panel is showing, closing is left to toggleEmojiKeyboard. Either
 * way the unsent panel is hidden afterwards.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

class ToggleEmojiPanelListener implements View.OnClickListener {
    final ConversationFragment activity;

    ToggleEmojiPanelListener(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.emojiKeyboard.getVisibility() == View.GONE) {
            activity.emojiKeyboard.popup();
            activity.emojiButton.setImageResource(R.drawable.ic_action_expand);
            if (activity.fancyAnimations) {
                activity.emojiBackground.setVisibility(View.VISIBLE);
                ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(activity.emojiBackground, "alpha", 0, 1);
                bgAnimator.setDuration(250);
                bgAnimator.start();

                activity.emojiContainer.setVisibility(View.VISIBLE);
                // createCircularReveal exists only from Lollipop on; earlier versions get an alpha
                // fade of the container instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int viewHeight = activity.getResources().getDimensionPixelSize(R.dimen.emoji_height);
                    // The radius is 1.5 times the larger of dipToPixels(450f) and the height. For
                    // example, with 900 and 300 it is 1350.
                    final int viewWidth = (int) (Math.max(helper.dipToPixels(Lounge.context, 450f), viewHeight) * 1.5);

                    // The reveal grows from radius 0 at x 0, y viewHeight, so it spreads outward
                    // from the container's left edge at that height.
                    Animator anim = ViewAnimationUtils.createCircularReveal(activity.emojiContainer, 0, viewHeight, 0f, viewWidth);
                    anim.setDuration(250);
                    anim.start();
                } else {
                    ObjectAnimator emojiAnimator = ObjectAnimator.ofFloat(activity.emojiContainer, "alpha", 0, 1);
                    emojiAnimator.setDuration(250);
                    emojiAnimator.start();
                }
            }
        } else
            activity.toggleEmojiKeyboard();

        activity.hideUnsentPanel();
    }
}
