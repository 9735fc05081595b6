/*
 * Closes the drawer background picker when cancel is clicked, without setting any result here.
 */
package com.quavoto.views;

import android.view.View;

class DrawerBackgroundCancelListener implements View.OnClickListener {
    final DrawerBackgroundPickerActivity activity;

    DrawerBackgroundCancelListener(DrawerBackgroundPickerActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
