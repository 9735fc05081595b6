/*
 * Expands or collapses the header's extra section with an animation. It also swaps the left icon
 * of the expand button to match the new state.
 */
package com.quavoto.inhaler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

            /**
             * Shows or hides headerMoreLayout with an animation. fragment.loading serves as the shown
             * flag: true means visible.
             */
            class ToggleAnimationClickListener implements View.OnClickListener {
                final ProfileFragment fragment;
                final Animation hideAnimation;
                /**
                 * Shown after the section collapses; the constructor takes it as hideImage.
                 */
                final Drawable collapsedIcon;
                final Animation showAnimation;
                /**
                 * Shown after the section expands; the constructor takes it as showImage.
                 */
                final Drawable expandedIcon;

                ToggleAnimationClickListener(ProfileFragment f, Animation hide, Drawable hideImage,
                                             Animation show, Drawable showImage) {
                    fragment = f;
                    hideAnimation = hide;
                    collapsedIcon = hideImage;
                    showAnimation = show;
                    expandedIcon = showImage;
                }

                @Override
                public void onClick(View view) {
                    // The current state decides the direction, and the flag is flipped inside each
                    // branch, so alternate taps collapse and expand.
                    if (fragment.loading) {
                        // The visibility is set before the animation starts on the same layout.
                        fragment.headerMoreLayout.setVisibility(View.GONE);
                        fragment.headerMoreLayout.startAnimation(hideAnimation);
                        fragment.loading = false;
                        // Passing null for top, right and bottom leaves only the left icon on the
                        // button.
                        fragment.expandCollapseButton.setCompoundDrawablesWithIntrinsicBounds(
                                collapsedIcon, null, null, null);
                    }
                    else {
                        fragment.headerMoreLayout.setVisibility(View.VISIBLE);
                        fragment.headerMoreLayout.startAnimation(showAnimation);
                        fragment.loading = true;
                        fragment.expandCollapseButton.setCompoundDrawablesWithIntrinsicBounds(
                                expandedIcon, null, null, null);
                    }
                }
            }
