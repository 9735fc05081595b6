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
        // Utils.a() chooses FloatingActivity over MainFragmentActivity; both hosts receive the
        // same extras.
        if (!Utils.a())
            int_float=new Intent(activity.context,MainFragmentActivity.class);
        else															
            int_float=new Intent(activity.context,FloatingActivity.class);
        int_float.putExtra("fragment",17);
        // The group id goes out negated as "gid", unlike the unchanged "uid" the other group
        // buttons send.
        int_float.putExtra("gid",-activity.groupId);
        int_float.putExtra("is_admin",activity.group.f);
        int_float.putExtra("can_create_topic",activity.group.g);
        activity.startActivity(int_float);
	}

}
