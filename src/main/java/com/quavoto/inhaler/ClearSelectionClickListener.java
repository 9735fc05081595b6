package com.quavoto.inhaler;

import android.view.View;

/**
 * Drops the chosen partner and hides both its row and the remove button.
 */
class ClearSelectionClickListener implements View.OnClickListener {
    final ProfileInfoFragment fragment;

    ClearSelectionClickListener(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedPartner = null;
        fragment.partnerLayout.setVisibility(View.GONE);
        fragment.removeButton.setVisibility(View.GONE);
    }
}
