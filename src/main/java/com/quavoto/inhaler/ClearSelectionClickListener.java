/*
 * Drops the chosen partner from the profile editor and hides both the partner row and the remove
 * button, so the form shows no partner.
 */
package com.quavoto.inhaler;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
    final ProfileEditorFragment fragment;

    ClearSelectionClickListener(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.partner = null;
        fragment.partnerLayout.setVisibility(View.GONE);
        fragment.removeButton.setVisibility(View.GONE);
    }
}
