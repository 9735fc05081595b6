/*
 * Starts a FriendRequestTask3 for the fragment when the button is tapped.
 */
package com.quavoto.inhaler;

import android.view.View;

            class RefreshClickListener2 implements View.OnClickListener {
                final ProfileFragment fragment;

                RefreshClickListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(View view) {
                    // A fresh task is created on each tap. Before Honeycomb it runs with execute;
                    // later versions use fragment.executeAsync.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new FriendRequestTask3(fragment).execute();
                    }
                    else {
                        fragment.executeAsync(new FriendRequestTask3(fragment));
                    }
                }
            }
