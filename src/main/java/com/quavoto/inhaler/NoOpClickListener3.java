/*
 * Dialog click handler that takes no action when its button is pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class NoOpClickListener3 implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;

                NoOpClickListener3(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }
