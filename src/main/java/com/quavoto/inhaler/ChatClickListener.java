package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class ChatClickListener implements View.OnClickListener
{
    final GroupActivity activity;

    ChatClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity.context, VkDialogActivity.class);
        // The dialog id is the group id plus 0x3b9aca00, so group 42 becomes 1000000042. No last
        // name is sent, and the group's name goes as first_name.
        intent.putExtra("user_id", 0x3b9aca00L + activity.group.gid);
        intent.putExtra("first_name", activity.group.name);
        intent.putExtra("last_name", "");
        intent.putExtra("user_photo", activity.group.photo);
        activity.startActivity(intent);
    }
}
