/*
 * Opens the detail screen for the tapped wall post. It passes the post's author, repost, group and
 * raw JSON fields, and waits for a result so the fragment can react when the screen closes.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

            /**
             * Opens the tapped wall post in FloatingActivity or MainFragmentActivity, as
             * helper.isTablet(Lounge.context) decides.
             */
            class OpenPostClickListener2 implements AdapterView.OnItemClickListener {
                final ProfileFragment fragment;

                OpenPostClickListener2(ProfileFragment f) {
                    fragment = f;

                }

                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The raw click position goes straight to the list view, so no header
                    // adjustment is needed here, unlike the delete path.
                    com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) fragment.listView.getItemAtPosition(position);
                    Intent openDetailed;
                    if (helper.isTablet(Lounge.context)) {
                        openDetailed = new Intent(fragment.getActivity(), FloatingActivity.class);
                    }
                    else {
                        openDetailed = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    }
                    // Fragment code 4 selects the screen that the target activity shows.
                    openDetailed.putExtra("fragment", 4);
                    openDetailed.putExtra("owner_id", fragment.ownerId);
                    openDetailed.putExtra("post_id", post.id);
                    openDetailed.putExtra("first_name", post.first_name);
                    openDetailed.putExtra("last_name", post.last_name);
                    openDetailed.putExtra("copy_owner_name", post.copy_owner_name);
                    openDetailed.putExtra("group_name", post.group_name);
                    openDetailed.putExtra("photo_medium_rec", post.photo_medium_rec);
                    openDetailed.putExtra("copy_owner_id", post.copy_owner_id);
                    openDetailed.putExtra("unparsed", post.unparsedJSON);
                    // Tells the detail screen whether the wall belongs to the current user.
                    openDetailed.putExtra("mypage", fragment.isOwnProfile);
                    openDetailed.putExtra("copy_photo", post.copy_photo);
                    // The result returns to this fragment under REQUEST_CODE_REFRESH_NEWS.
                    fragment.startActivityForResult(openDetailed, Const.REQUEST_CODE_REFRESH_NEWS);
                }
            }
