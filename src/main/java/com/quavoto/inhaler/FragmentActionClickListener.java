/*
 * Click handler whose only job is to open the fragment's attachment menu through showAttachMenu.
 */
package com.quavoto.inhaler;

import android.view.View;

class FragmentActionClickListener implements View.OnClickListener {
    final ExtendedPostFragment owner;

    FragmentActionClickListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showAttachMenu();
    }
}
