/*
 * Listens for layout passes of the profile list view and reads its measured width and height.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

            class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
                final ProfileFragment fragment;

                LayoutChangeListener(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onGlobalLayout() {

                    // Measured sizes come from the latest measure pass, and they are zero until
                    // the view has been measured.
                    int width = fragment.listView.getMeasuredWidth();
                    int height = fragment.listView.getMeasuredHeight();

                }
            };
