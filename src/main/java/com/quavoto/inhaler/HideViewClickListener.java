/*
 * Click handler that hides the profile editor's new-name panel without sending any request.
 */
package com.quavoto.inhaler;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final ProfileEditorFragment fragment;

    HideViewClickListener(ProfileEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.newNameLayout.setVisibility(View.GONE);
    }
}
