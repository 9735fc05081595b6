/*
 * Opens FloatingActivity with fragment code 1000 using request code 10000, so the activity's
 * onActivityResult receives the outcome under that code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class FloatingOpenClickListener implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    FloatingOpenClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.context, FloatingActivity.class);
        intent.putExtra("fragment", 1000);
        activity.startActivityForResult(intent, 10000);
    }
}
