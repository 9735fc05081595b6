/*
 * Hides the soft keyboard once the drawer has opened, using the window token of the view that
 * currently has focus. When nothing has focus there is no token to pass, so nothing is hidden. The
 * slide, close and state-change callbacks do nothing.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DrawerKeyboardListener implements DrawerLayout.DrawerListener {
    final VkDialogActivity activity;

    DrawerKeyboardListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }
}
