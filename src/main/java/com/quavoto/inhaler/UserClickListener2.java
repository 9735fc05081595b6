/*
 * Item click handler for the blacklist. It reads the tapped User from the list and opens that
 * user's profile through helper.launchProfileActivity with Lounge.context.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class UserClickListener2 implements AdapterView.OnItemClickListener {
        final BlacklistFragment fragment;

        UserClickListener2(BlacklistFragment fragment) {
                this.fragment = fragment;
        }

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			 User user = (User)fragment.listView.getItemAtPosition(position);
			 helper.launchProfileActivity(Lounge.context, user.uid);
			
		}
}
