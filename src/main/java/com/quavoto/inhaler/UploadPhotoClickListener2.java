/*
 * On confirm, hands the chosen profile photo to UploaderService to upload for the current account.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

            /**
             * On confirm, starts UploaderService with task 7, the file path and the current
             * Account user as owner.
             */
            class UploadPhotoClickListener2 implements DialogInterface.OnClickListener {
                final ProfileFragment fragment;
                final Uri uri;

                UploadPhotoClickListener2(ProfileFragment f, Uri u) {
                    fragment = f;
                    uri = u;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent uploader = new Intent(fragment.getActivity(), UploaderService.class);
                    uploader.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                    // The service receives only the URI's path component, not the full URI.
                    uploader.putExtra("path", uri.getPath());
                    uploader.putExtra("owner_id", Account.user_id);

                    // Starting the service returns at once, so the dialog does not wait for the
                    // upload.
                    fragment.getActivity().startService(uploader);
                }
            }
