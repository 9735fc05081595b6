package com.quavoto.inhaler;

import android.view.View;

class GroupIdClickListener implements View.OnClickListener
{
    final GroupActivity activity;

    GroupIdClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Ignores the clicked view and always opens Session2.userId.
        Utils.openUser(Session2.userId);
    }

}
