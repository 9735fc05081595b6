/*
 * Handles a tap on the profile photo. On another user's profile, the wall photos load straight
 * away. On the user's own profile, a two-item dialog offers changing or opening the photo, and
 * PhotoOptionListener handles the choice.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

            class PhotoClickListener3 implements View.OnClickListener {
                final ProfileFragment fragment;

                PhotoClickListener3(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(View v) {
                    if (!fragment.isOwnProfile) {
                        WallPhotosLoadTask task = new WallPhotosLoadTask(fragment);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                    // if it's own, open dialog
                    else {
                        AlertDialog.Builder  builder = new AlertDialog.Builder(fragment.getActivity());
                        // The item order fixes the indexes that PhotoOptionListener switches on: 0
                        // is change, 1 is open.
                        builder.setItems(new String[] {fragment.getString(R.string.change_photo), fragment.getString(R.string.open)},
                                 new PhotoOptionListener(this));

                        builder.show();
                    }
                }
            }
