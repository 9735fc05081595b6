/*
 * Toggles between tabs: from tab 0 or 1 it selects tab 2, and from any other tab, including 2, it
 * returns to tab 0.
 */
package com.quavoto.inhaler;

import android.view.View;

class TabClickListener2 implements View.OnClickListener
{
    final GroupActivity activity;

    TabClickListener2(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.selectedTab != 0 && activity.selectedTab != 1)
            activity.selectTab(0);
        else
            activity.selectTab(2);
    }
}
