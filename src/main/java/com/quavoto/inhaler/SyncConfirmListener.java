/*
 * On confirmation, starts UploaderService with the task that syncs every cached album; the work
 * happens in the service, not on this click.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class SyncConfirmListener implements DialogInterface.OnClickListener {
    final CachedMusicFragment fragment;

    SyncConfirmListener(CachedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), UploaderService.class);
        intent.putExtra("task", UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL);
        fragment.getActivity().startService(intent);
    }

}
