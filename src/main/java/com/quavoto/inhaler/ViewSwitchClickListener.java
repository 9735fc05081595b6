/*
 * Selects tab 3 on every click, regardless of which tab is currently selected.
 */
package com.quavoto.inhaler;

import android.view.View;

class ViewSwitchClickListener implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    ViewSwitchClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.selectTab(3);
    }
}
