package com.quavoto.inhaler;

import android.view.View;

// View.OnClickListener photoClickListener
    class PhotoClickListener implements View.OnClickListener {

        final WallPostAdapter adapter;

        PhotoClickListener(WallPostAdapter adapter){
            this.adapter = adapter;
        }

        /**
         * The tag is an owner id set by getView. Negative ids open a group profile, others a user
         * profile. A missing or non-Long tag is swallowed.
         */
        @Override
        public void onClick(View view) {
            try {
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
