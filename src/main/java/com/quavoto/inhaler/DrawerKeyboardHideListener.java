/*
 * Hides the soft keyboard once the profile screen's drawer has fully opened, so the keyboard does
 * not cover the drawer; the other drawer callbacks are left empty.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DrawerKeyboardHideListener implements DrawerLayout.DrawerListener {
    final ProfileActivity activity;

    DrawerKeyboardHideListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onDrawerStateChanged(int arg) {
    }

    public void onDrawerSlide(View v, float ver) {

    }

    public void onDrawerOpened(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; that exception, like any
            // other here, is swallowed so opening the drawer never crashes.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    public void onDrawerClosed(View v) {
    }
}
