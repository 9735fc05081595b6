/*
 * Handles a row's delete button by showing a confirmation dialog built on the adapter's context.
 * Yes goes to RemoveConfirmListener and Cancel to RemoveCancelListener; both get this listener so
 * the confirm handler can read its adapter and user. Nothing is removed until the user confirms.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

import com.perm.kate.api.User;

class RemoveFriendClickListener implements View.OnClickListener {

    final FriendsAdapter adapter;
    final User user;

    RemoveFriendClickListener(FriendsAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    public void onClick(View v) {

        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(adapter.context.getString(
                R.string.removeUser));
        builder.setMessage(adapter.context.getString(R.string.areYouSure));

        builder.setPositiveButton(R.string.yes,
                new RemoveConfirmListener(this));
        builder.setNegativeButton(R.string.cancel,
                new RemoveCancelListener(this));

        alertDialog = builder.create();
        alertDialog.show();

    }
}
