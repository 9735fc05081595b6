package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Group;

class ParentGroupClickListener implements AdapterView.OnItemClickListener {

    final GroupListFragment fragment;

    ParentGroupClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Group g = (Group) fragment.gridView.getItemAtPosition(position);

        // Requires the host to be GroupsFragment2. In pick mode, g.gid goes back under "group_id"
        // with RESULT_OK, and the activity closes.
        if (!((GroupsFragment2) fragment.getParentFragment()).pickMode)
            helper.launchGroupActivity(Lounge.context, g.gid);
        else {
            Intent intent = new Intent();
            intent.putExtra("group_id", g.gid);
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }

}
