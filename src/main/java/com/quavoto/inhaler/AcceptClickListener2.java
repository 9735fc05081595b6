/*
 * Handles a tap on one invite row's button: it stores this row's group in the adapter's shared
 * selectedGroup, then starts RejectInviteTask on the thread pool, and that task reads the field.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;

class AcceptClickListener2 implements View.OnClickListener {

    final GroupInvitesAdapter adapter;
    final Group group;

    AcceptClickListener2(GroupInvitesAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedGroup = group;
        new RejectInviteTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
