/*
 * On a tap in the groups grid, takes the Group at that position and shows a confirm dialog with
 * the unban message. OK passes the group and position to UnbanConfirmListener, and cancel goes to
 * UnbanCancelListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Group;

class UnbanGroupItemListener implements AdapterView.OnItemClickListener {
    final GroupsPageFragment fragment;

    UnbanGroupItemListener(GroupsPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        Group group = (Group)fragment.gridView.getItemAtPosition(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        String message = fragment.getActivity().getResources().getString(R.string.unban_group_confirm);
        builder.setMessage(message);
        // The positive label is the literal "OK", while the negative label comes from a string
        // resource.
        builder.setPositiveButton("OK", new UnbanConfirmListener(this, group, position));
        builder.setNegativeButton(fragment.getActivity().getResources().getString(R.string.cancel), new UnbanCancelListener(this));
        builder.show();
    }
}
