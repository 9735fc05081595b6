package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

            /**
             * Image load callbacks for the profile photo. Only the overload that receives a Bitmap
             * does any work.
             */
            class PhotoLoadListener2 implements com.a.a.b.a.f {
                final ProfileFragment fragment;

                PhotoLoadListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void a(String imageUri, View view) {
                }

                @Override
                public void a(String imageUri, View view, com.a.a.b.a.c failReason) {
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    // Both the secondary photo and the avatar are derived from the same loaded
                    // bitmap.
                    fragment.secondaryPhoto.setImageBitmap(Utils.makeSecondaryPhoto(loadedImage));
                    fragment.avatarView.setImageBitmap(Utils.makeAvatar(loadedImage));
                }

                @Override
                public void b(String imageUri, View view) {
                }
            }
