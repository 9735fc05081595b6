/*
 * Opens the group screen for the tapped grid cell, passing the Group's gid with the application
 * context held in Lounge.context.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Group;

class GroupClickListener implements AdapterView.OnItemClickListener {
    final GroupsFragment3 fragment;
    GroupClickListener(GroupsFragment3 fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Group group=(Group)fragment.gridView.getItemAtPosition(position);

		helper.launchGroupActivity(Lounge.context, group.gid);
	}

}
