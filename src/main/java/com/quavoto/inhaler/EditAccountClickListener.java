/*
 * Edit button handler; like adding, it opens the account picker, and the chosen account replaces
 * the one shown.
 */
package com.quavoto.inhaler;

import android.view.View;

class EditAccountClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    EditAccountClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAccountPicker();
    }
}
