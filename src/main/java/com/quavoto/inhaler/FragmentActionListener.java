/*
 * Click handler that hands every tap straight to the fragment's openPhotoPicker.
 */
package com.quavoto.inhaler;

import android.view.View;

class FragmentActionListener implements View.OnClickListener {
    final AddWallPostFragment fragment;

    FragmentActionListener(AddWallPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPhotoPicker();
    }
}
