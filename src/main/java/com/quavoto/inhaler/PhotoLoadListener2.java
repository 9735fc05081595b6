/*
 * Receives image loader events for the profile photo. Only a completed load has an effect: it sets
 * a blurred copy as the secondary photo and a rounded copy as the avatar.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

            class PhotoLoadListener2 implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
                final ProfileFragment fragment;

                PhotoLoadListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Both images are derived from the same loaded bitmap.
                    fragment.secondaryPhoto.setImageBitmap(helper.getBlurBitmap(loadedImage));
                    fragment.avatarView.setImageBitmap(helper.getRoundedBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }
