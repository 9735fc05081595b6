/*
 * Dialog click handler that keeps a reference to the group editor fragment and takes no action
 * when clicked.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissListener5 implements DialogInterface.OnClickListener {
    final GroupEditorFragment fragment;

    DismissListener5(GroupEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
