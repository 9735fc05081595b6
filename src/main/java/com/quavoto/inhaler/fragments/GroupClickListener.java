/*
 * Tapping a catalog item reads the Group at that adapter position and opens that group's screen by
 * gid with the application context. The position is used without a header offset.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Group;

class GroupClickListener implements AdapterView.OnItemClickListener {
    final CatalogFragment owner;

    GroupClickListener(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = (Group) owner.adapter.getItem(position);
        helper.launchGroupActivity(Lounge.context, group.gid);
    }
}
