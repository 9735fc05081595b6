/*
 * Confirms the upload of a shared file: it starts UploaderService with task 7, the file path and
 * the current account as owner, then finishes the share activity.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class ShareUploadConfirmListener implements DialogInterface.OnClickListener{
    final ShareChoiceListener parent;
    ShareUploadConfirmListener(ShareChoiceListener parent){
        this.parent=parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(parent.activity.getApplicationContext(), UploaderService.class);
        intent.putExtra("task", 7);
        // The path is resolved from the URI here, on the UI thread, before the service starts.
        intent.putExtra("path",DocumentsFragment.getPathFromUri(parent.activity.getApplicationContext(), parent.uri));
        intent.putExtra("owner_id", Account.user_id);
        parent.activity.startService(intent);
        // A started service runs apart from the activity, so finishing the activity doesn't cancel
        // the request already sent to the service.
        parent.activity.finish();
    }
}
