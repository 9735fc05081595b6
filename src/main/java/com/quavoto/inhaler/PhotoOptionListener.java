/*
 * Handles the choice from the own-photo dialog. Index 0 opens the photo picker; index 1 loads the
 * wall photos, as a tap on another user's photo does.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

            class PhotoOptionListener implements DialogInterface.OnClickListener {
                final PhotoClickListener3 parent;

                PhotoOptionListener(PhotoClickListener3 p) {
                    parent = p;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch(which) {
                        case 0:
                            Intent intentImage = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                            // The picker allows only the gallery and a single attachment, and
                            // starts with no temporary images.
                            intentImage.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                            intentImage.putExtra("temp_images_count", 0);
                            intentImage.putExtra("only_gallery", true);
                            intentImage.putExtra("attach_limit", 1);
                            // The pick result returns to the fragment under
                            // REQUEST_CODE_PHOTO_SELECTOR.
                            parent.fragment.startActivityForResult(intentImage, Const.REQUEST_CODE_PHOTO_SELECTOR);
                            break;
                        case 1:
                            WallPhotosLoadTask task = new WallPhotosLoadTask(parent.fragment);
                            // The load runs on the thread pool with a null argument.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                            break;
                    }
                }
            };
