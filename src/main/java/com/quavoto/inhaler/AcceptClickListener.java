/*
 * Click handler for one row of UserListAdapter. When the adapter's host is a MemberListFragment,
 * it asks that fragment to remove the member at the stored position. Otherwise it makes the row's
 * user the adapter's selectedUser and starts a RemoveFriendTask on the thread pool.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.fragments.MemberListFragment;
import com.perm.kate.api.User;

class AcceptClickListener implements View.OnClickListener {
    final UserListAdapter adapter;
    final int position;
    final User user;

    AcceptClickListener(UserListAdapter adapter, int position, User user) {
        this.adapter = adapter;
        this.position = position;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (adapter.host != null && adapter.host instanceof MemberListFragment)
            ((MemberListFragment) adapter.host).removeMember(position);
        else {
            adapter.selectedUser = user;

            RemoveFriendTask acceptRequestTask = new RemoveFriendTask(adapter);

            acceptRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
