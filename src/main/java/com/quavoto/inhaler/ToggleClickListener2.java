/*
 * Shows or hides the profile's extra details section and flips the fragment's expanded flag to
 * match.
 */
package com.quavoto.inhaler;

import android.view.View;

            class ToggleClickListener2 implements View.OnClickListener {
                final ProfileFragment fragment;

                ToggleClickListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(View view) {
                    // The current flag decides the direction, so repeated taps alternate.
                    if (fragment.expanded) {
                        fragment.extraLayout.setVisibility(View.GONE);
                        fragment.expanded = false;
                        // The third argument sets the right-side icon; the zeros leave no top,
                        // left or bottom icon. A collapsed section shows the expand icon.
                        fragment.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_action_expand, 0);
                    }
                    else {
                        fragment.extraLayout.setVisibility(View.VISIBLE);
                        fragment.expanded = true;
                        // An expanded section shows the collapse icon in the same right-side slot.
                        fragment.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_action_collapse, 0);
                    }
                }
            }
