/*
 * Closes the activity that hosts AccountSwitcherFragment when the back view is clicked.
 */
package com.quavoto.inhaler;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final AccountSwitcherFragment fragment;

    BackClickListener2(AccountSwitcherFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
