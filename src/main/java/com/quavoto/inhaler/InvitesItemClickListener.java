/*
 * Opens a tapped invite's group: it takes the Group at the clicked list position and passes its
 * gid to helper.launchGroupActivity.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Group;

class InvitesItemClickListener implements AdapterView.OnItemClickListener {

    final InvitesFragment fragment;

    InvitesItemClickListener(InvitesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Group g = (Group) fragment.listView.getItemAtPosition(position);
        helper.launchGroupActivity(Lounge.context, g.gid);
    }

}
