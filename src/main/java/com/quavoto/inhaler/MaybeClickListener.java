/*
 * Handles the maybe button: it stores this row's group as the adapter's selectedGroup, then starts
 * AnswerInviteTask with true, which becomes joinGroup's accept argument.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;

class MaybeClickListener implements View.OnClickListener {

    final GroupInvitesAdapter adapter;
    final Group group;

    MaybeClickListener(GroupInvitesAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedGroup = group;

        new AnswerInviteTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }
}
