package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Choosing another account returns si.user.uid as extra "user_id" with RESULT_OK and closes the
 * activity.
 */
class UserSelectListener implements AdapterView.OnItemClickListener {
    final AccountSwitcherFragment owner;

    UserSelectListener(AccountSwitcherFragment accountSwitcherFragment) {
        owner = accountSwitcherFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        UserListItem si = (UserListItem) owner.accountList.getItemAtPosition(position);
        // Choosing the account that is already active only shows a toast. longValue() throws if
        // currentVkUserID is null.
        if (si.user.uid != Lounge.currentVkUserID.longValue()) {
            Intent intent = new Intent();
            intent.putExtra("user_id", si.user.uid);
            owner.getActivity().setResult(Activity.RESULT_OK, intent);
            owner.getActivity().finish();
        } else {
            Toast.makeText(owner.getActivity(), R.string.userAlreadyActive, Toast.LENGTH_SHORT).show();
        }

    }
}
