package com.quavoto.inhaler;

import android.view.View;

/**
 * Closes the hosting activity, dropping the form without creating anything.
 */
class CancelClickListener implements View.OnClickListener {
    final GroupCreatorFragment fragment;

    CancelClickListener(GroupCreatorFragment groupCreatorFragment) {
        this.fragment = groupCreatorFragment;
    }

    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
