/*
 * Handles taps on the events grid by reading the tapped Group back from the grid and branching on
 * the parent GroupsFragment2's pickMode flag.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Group;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final GroupGridFragment fragment;

    GridItemClickListener(GroupGridFragment theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = (Group) (fragment.gridView.getItemAtPosition(position));

        // Outside pick mode the group is opened; in pick mode its gid goes back to the caller as
        // "group_id" with RESULT_OK and the hosting activity finishes.
        if (!((GroupsFragment2) fragment.getParentFragment()).pickMode) {
            helper.launchGroupActivity(Lounge.context, group.gid);
        } else {
            Intent intent = new Intent();
            intent.putExtra("group_id", group.gid);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }
}
