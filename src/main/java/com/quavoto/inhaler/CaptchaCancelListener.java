/*
 * Dialog button listener that keeps a GroupCreatorFragment reference but takes no action of its
 * own when clicked.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CaptchaCancelListener implements DialogInterface.OnClickListener {
    final GroupCreatorFragment fragment;

    CaptchaCancelListener(GroupCreatorFragment groupCreatorFragment) {
        this.fragment = groupCreatorFragment;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
