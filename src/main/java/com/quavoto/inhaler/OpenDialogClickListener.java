/*
 * Opens a chat screen with the profile owner when the profile has loaded.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

            class OpenDialogClickListener implements View.OnClickListener {
                final ProfileFragment fragment;

                OpenDialogClickListener(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(View view) {
                    // Before the profile loads, the tap does nothing, because the names and photo
                    // come from it.
                    if (fragment.profile != null) {
                        final Intent chat = new Intent(fragment.getActivity(), VkDialogActivity.class);
                        // The chat screen receives the owner id, both names, and the 200-pixel
                        // photo URL.
                        chat.putExtra("user_id", fragment.ownerId);
                        chat.putExtra("first_name", fragment.profile.first_name);
                        chat.putExtra("last_name", fragment.profile.last_name);
                        chat.putExtra("user_photo", fragment.profile.photo_200);
                        fragment.context.startActivity(chat);
                    }
                }
            }
