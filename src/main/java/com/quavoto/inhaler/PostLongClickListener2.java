/*
 * Offers post deletion on a long press in the wall list. The menu appears only for the user's own
 * posts, or for any post when viewing the user's own wall.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

            class PostLongClickListener2 implements AdapterView.OnItemLongClickListener {
                final ProfileFragment fragment;

                PostLongClickListener2(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                    // A row that yields no post, such as a header, skips the menu.
                    com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) fragment.listView.getItemAtPosition(position);
                    if (post != null && (post.from_id == Account.user_id
                            || fragment.isOwnProfile)) // only your posts or post in your wall
                    {
                        List<String> dialogContent = new ArrayList<String>();
                        dialogContent.add(fragment.getActivity().getResources().getString(R.string.delete));
                        String[] items = dialogContent.toArray(new String[dialogContent.size()]);
                        AlertDialog.Builder ad_edit = new AlertDialog.Builder(fragment.getActivity());
                        // The raw position is passed on, and DeletePostDialogListener subtracts
                        // the headers itself.
                        ad_edit.setItems(items, new DeletePostDialogListener(this, position, post));
                        AlertDialog ad = ad_edit.create();
                        ad.show();
                    }
                    // Returns true in every case, so the long press is consumed even when no menu
                    // is shown.
                    return true;
                }
            }
