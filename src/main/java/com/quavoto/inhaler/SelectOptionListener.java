/*
 * Applies the picked dialog item as the fragment's filter.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

            class SelectOptionListener implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;

                SelectOptionListener(ProfileFragment f) {
                    fragment = f;
                }

                public void onClick(DialogInterface dialog, int item) {
                    // The item index goes unchanged to setFilter. The dialog then closes and
                    // filterChanged is reset.
                    fragment.setFilter(item);
                    dialog.cancel();
                    fragment.filterChanged = false;
                }
            }
