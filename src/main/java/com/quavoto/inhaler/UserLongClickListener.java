/*
 * Admin long-press handler that offers a one-item ban menu for the pressed user; the choice goes
 * to BanUserDialogListener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class UserLongClickListener implements AdapterView.OnItemLongClickListener {
    final UserListFragment fragment;

    UserLongClickListener(UserListFragment parent) {
        fragment = parent;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int i, long l) {
        User person = (User) fragment.listView.getItemAtPosition(i);
        // Pressing the signed-in account shows nothing. Both branches return true, so the press is
        // consumed and no normal click follows.
        if (person.uid != Account.user_id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setItems(new String[]{
                    fragment.getActivity().getString(R.string.ban_user)}, new BanUserDialogListener(this, person));
            builder.show();
            return true;
        } else {
            return true;
        }
    }
}
