/*
 * Runs when removal is confirmed. It deletes the stored account for the activity's userId. Only if
 * the delete succeeds does it switch the fragment to the no-account view and set
 * Lounge.accountChanged.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final RemoveAccountClickListener listener;

    ConfirmRemoveListener(RemoveAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserNameResolver database = new UserNameResolver(listener.fragment.getActivity(), null);
        if (database.deleteAccount(Long.valueOf(((ProfileManagerActivity) listener.fragment.getActivity()).userId))) {
            listener.fragment.mainLayout.setVisibility(View.GONE);
            listener.fragment.noAccountLayout.setVisibility(View.VISIBLE);

            // Clears the cached Lastfm account only when the removed profile belongs to the
            // current user.
            if (((ProfileManagerActivity) listener.fragment.getActivity()).userId == Account.user_id) {
                Account.mLastFMAccount = null;
            }
            Lounge.accountChanged=true;
        }
    }
}
