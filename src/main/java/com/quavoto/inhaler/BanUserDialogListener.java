/*
 * Handles the choice in the one-item ban menu built by UserLongClickListener: index 0 opens the
 * ban dialog for that user through the fragment's startLoader, unless the user is the signed-in
 * account.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.User;

class BanUserDialogListener implements DialogInterface.OnClickListener {
    final UserLongClickListener listener;
    final User user;

    BanUserDialogListener(UserLongClickListener parent, User u) {
        listener = parent;
        user = u;
    }

    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
            case 0:
                if (user.uid != Account.user_id)
                    listener.fragment.startLoader(user.uid);
                break;
            default:
                break;
        }
    }
}
