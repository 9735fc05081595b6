package com.quavoto.inhaler;

import android.content.Context;

/** The navigation spinner of the screens with a custom action bar; shown like the action bar's. */
public class NavigationSpinnerAdapter extends ActionBarSpinnerAdapter {

    public NavigationSpinnerAdapter(Context context, String[] items, String title) {
        super(context, items, title);
    }
}
