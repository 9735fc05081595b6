/*
 * Opens a profile screen, launching it from Lounge.context rather than from the activity held in
 * the field.
 */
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
        // Ignores the clicked view and always opens Account.user_id.
        helper.launchProfileActivity(Lounge.context, Account.user_id);
    }

}
