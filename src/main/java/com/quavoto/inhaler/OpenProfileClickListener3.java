package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

            class OpenProfileClickListener3 implements View.OnClickListener {
                final ProfileFragment fragment;

                OpenProfileClickListener3(ProfileFragment f) {
                    fragment = f;
                }

                @Override
                public void onClick(View view) {
                    // Opens MainFragmentActivity with fragment 2 and profile.relation_partner_id as uid. profile
                    // must already be loaded, since it is read without a check.
                    Intent openProfile = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                    openProfile.putExtra("fragment", 2);
                    openProfile.putExtra("uid", fragment.profile.relation_partner_id);
                    fragment.getActivity().startActivity(openProfile);
                }
            }
