/*
 * On click, opens the topics fragment for the group. It uses a floating window on tablets and
 * MainFragmentActivity otherwise, and passes the admin and topic-creation rights read from
 * activity.group.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupTopicClickListener implements View.OnClickListener {
    final GroupActivity activity;

    GroupTopicClickListener(GroupActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent int_float;
        // helper.isTablet(Lounge.context) chooses FloatingActivity over MainFragmentActivity; both hosts receive the
        // same extras.
        if (!helper.isTablet(Lounge.context))
            int_float=new Intent(activity.context,MainFragmentActivity.class);
        else															
            int_float=new Intent(activity.context,FloatingActivity.class);
        int_float.putExtra("fragment",Const.FRAGMENT_CODE_TOPICS);
        // activity.uid is sent negated as "gid", and the next two extras dereference
        // activity.group, so the group must be loaded before this click.
        int_float.putExtra("gid",-activity.uid);
        int_float.putExtra("is_admin",activity.group.is_admin);
        int_float.putExtra("can_create_topic",activity.group.can_create_topic);
        activity.startActivity(int_float);
	}

}
