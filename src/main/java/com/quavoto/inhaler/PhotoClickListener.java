/*
 * Opens a profile or a group from an avatar or signer tap in the wall adapter, or opens the photo
 * picker when built with a GroupCreatorFragment. The constructor used decides the mode: a set
 * fragment field means picker, otherwise the tapped view's Long tag picks the page.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

// View.OnClickListener photoClickListener
    class PhotoClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;
        GroupCreatorFragment fragment;

        PhotoClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        PhotoClickListener(GroupCreatorFragment groupCreatorFragment) {
            this.adapter = null;
            this.fragment = groupCreatorFragment;
        }

        @Override
        public void onClick(View view) {
            // From GroupCreatorFragment: opens the picker limited to one gallery image. Request code
            // 4444 must match onActivityResult in GroupCreatorFragment.
            if (fragment != null) {
                Intent mediaPicker = new Intent(this.fragment.context,
                        MainFragmentActivity.class);
                mediaPicker.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                mediaPicker.putExtra("temp_images_count", 0);
                mediaPicker.putExtra("only_gallery", true);
                mediaPicker.putExtra("attach_limit", 1);
                this.fragment.startActivityForResult(mediaPicker, Const.REQUEST_CODE_PHOTO_SELECTOR);
                return;
            }
            try {
                // The tag is the id getView stored on the avatar or signer view. Negative ids go
                // to launchGroupActivity, and all others, zero included, go to
                // launchProfileActivity. A missing or non-Long tag throws and the tap is
                // swallowed.
                Long selected_uid = (Long) view.getTag();
                if (selected_uid < 0) {
                    helper.launchGroupActivity(view.getContext(), selected_uid);
                } else {
                    helper.launchProfileActivity(view.getContext(), selected_uid);
                }
            } catch (Exception e) {
            }
        }
    }
