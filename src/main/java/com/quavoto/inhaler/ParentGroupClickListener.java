package com.quavoto.inhaler;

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

        // Requires the host to be GroupsFragment2. In pick mode, g.a goes back under "group_id"
        // with RESULT_OK (-1), and the activity closes.
        if (!((GroupsFragment2) fragment.getParentFragment()).pickMode)
            Utils.openGroup(g.a);
        else {
            Intent intent = new Intent();
            intent.putExtra("group_id", g.a);
            fragment.getActivity().setResult(-1, intent);
            fragment.getActivity().finish();
        }
    }

}
