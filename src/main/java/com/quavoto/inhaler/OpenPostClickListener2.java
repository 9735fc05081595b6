package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

            /**
             * Opens the tapped wall post in FloatingActivity or MainFragmentActivity, as
             * Utils.useFloatingActivity() decides.
             */
            class OpenPostClickListener2 implements AdapterView.OnItemClickListener {
                final ProfileFragment fragment;

                OpenPostClickListener2(ProfileFragment f) {
                    fragment = f;

                }

                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The ListView's getItemAtPosition accounts for header views, so position maps
                    // straight to the item.
                    com.perm.kate.api.bq post = (com.perm.kate.api.bq) fragment.listView.getItemAtPosition(position);
                    Intent openDetailed;
                    if (Utils.useFloatingActivity()) {
                        openDetailed = new Intent(fragment.getActivity(), FloatingActivity.class);
                    }
                    else {
                        openDetailed = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    }
                    openDetailed.putExtra("fragment", 4);
                    openDetailed.putExtra("owner_id", fragment.ownerId);
                    openDetailed.putExtra("post_id", post.e);
                    openDetailed.putExtra("first_name", post.s);
                    openDetailed.putExtra("last_name", post.t);
                    openDetailed.putExtra("copy_owner_name", post.u);
                    openDetailed.putExtra("group_name", post.v);
                    openDetailed.putExtra("photo_medium_rec", post.w);
                    openDetailed.putExtra("copy_owner_id", post.z);
                    openDetailed.putExtra("unparsed", post.C);
                    // Tells the opened screen whether this is the user's own profile.
                    openDetailed.putExtra("mypage", fragment.isOwnProfile);
                    openDetailed.putExtra("copy_photo", post.x);
                    // Request code 5000 identifies this result in the fragment's onActivityResult.
                    fragment.startActivityForResult(openDetailed, 5000);
                }
            }
