/*
 * Toggles the visibility of the activity's de view and keeps moreVisible and the button's end icon
 * in step with it. The expand icon shows while the view is hidden, and the collapse icon while it
 * is shown.
 */
package com.quavoto.inhaler;

import android.view.View;

class ExpandToggleClickListener implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    ExpandToggleClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.moreVisible)
        {
            activity.de.setVisibility(View.GONE);
            activity.moreVisible = false;
            // The four arguments are left, top, right and bottom resource ids; 0 leaves a side
            // without a drawable, so only the right icon is set.
            activity.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        } else
        {
            activity.de.setVisibility(View.VISIBLE);
            activity.moreVisible = true;
            activity.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        }
    }
}
