/*
 * Calls activity.refresh(false) on each click; the clicked view itself is not used.
 */
package com.quavoto.inhaler;

import android.view.View;

class RefreshClickListener5 implements View.OnClickListener
{
    final GroupActivity activity;

    RefreshClickListener5(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.refresh(false);
    }
}
