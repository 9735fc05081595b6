/*
 * Opens the fragment's account picker on click, the same as the edit button does.
 */
package com.quavoto.inhaler;

import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    AddAccountClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAccountPicker();
    }
}
