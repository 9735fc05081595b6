/*
 * Watches the poll question field: each edit stores the full text in fragment.poll.question. The
 * dialog's positive button is then enabled only when the question is non-empty and at least one
 * answer exists. If that check fails and allowEmpty is true, the button is left unchanged. Any
 * exception from these steps is dropped, so an edit never throws.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

class DialogButtonWatcher implements TextWatcher {
    final AddWallPostFragment fragment;
    final AlertDialog dialog;
    final boolean allowEmpty;

    DialogButtonWatcher(AddWallPostFragment fragment, AlertDialog dialog, boolean allowEmpty) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.allowEmpty = allowEmpty;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        try {
            fragment.poll.question = s.toString();
            if (s.length() > 0 && fragment.poll.answers.size() > 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                if (!allowEmpty) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        } catch (Exception ex) {}
    }
}
