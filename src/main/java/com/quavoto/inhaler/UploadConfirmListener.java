/*
 * OK button handler that starts UploaderService with an audio-upload task. The task carries the
 * file path, title and artist held by the AudioUploadDialog at click time.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class UploadConfirmListener implements DialogInterface.OnClickListener {
    final AudioUploadDialog dialog;

    UploadConfirmListener(AudioUploadDialog parent) {
        dialog = parent;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // dialog1 is the platform dialog; dialog here is the AudioUploadDialog field.
        Intent intent = new Intent(dialog.context, UploaderService.class);
        Bundle data = new Bundle();

        data.putInt("task", UploaderService.TASK_UPLOAD_AUDIO);
        data.putString("uri", dialog.path);
        data.putString("title", dialog.title);
        data.putString("artist", dialog.artist);
        intent.putExtras(data);

        dialog.context.startService(intent);
    }
}
