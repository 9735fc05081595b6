/*
 * Click handler for one UserListAdapter row. With a MemberListFragment host, it asks that fragment
 * to decline the request at the stored position. Otherwise it sets the row's user as selectedUser
 * and starts an AcceptRequestTask, which reads selectedUser in its onPreExecute.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.fragments.MemberListFragment;
import com.perm.kate.api.User;

class RejectClickListener implements View.OnClickListener {
    final UserListAdapter adapter;
    final int position;
    final User user;

    RejectClickListener(UserListAdapter adapter, int position, User user) {
        this.adapter = adapter;
        this.position = position;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (adapter.host != null && adapter.host instanceof MemberListFragment)
            ((MemberListFragment) adapter.host).declineRequest(position);
        else {
            adapter.selectedUser = user;
            AcceptRequestTask acceptRequestTask = new AcceptRequestTask(adapter);
            acceptRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
