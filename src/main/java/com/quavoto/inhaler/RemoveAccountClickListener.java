/*
 * Asks for confirmation before removing the account. Only the yes button acts, through
 * ConfirmRemoveListener, while cancel just closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

class RemoveAccountClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    RemoveAccountClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.areYouSure);
        builder.setNegativeButton(R.string.cancel, null);
        // ConfirmRemoveListener reaches the fragment through this listener's fragment field.
        builder.setPositiveButton(R.string.yes, new ConfirmRemoveListener(this));
        builder.show();
    }
}
