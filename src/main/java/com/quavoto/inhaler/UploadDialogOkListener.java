/*
 * Confirms the upload dialog. It copies the chosen file's path and any non-empty title and
 * description onto the owner, then starts UploadDocumentTask, which reads those fields.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import java.io.File;

class UploadDialogOkListener implements DialogInterface.OnClickListener {
    final DocumentsFragment owner;
    final File file;
    final EditText titleInput;
    final EditText descriptionInput;

    UploadDialogOkListener(DocumentsFragment owner, File file, EditText titleInput, EditText descriptionInput){
        this.owner=owner;
        this.file=file;
        this.titleInput=titleInput;
        this.descriptionInput=descriptionInput;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        owner.searchQuery = file.getPath();
        // An empty title or description leaves owner.sourceUrl or owner.sourcePath with whatever
        // value it already held.
        if (titleInput.getText().length() > 0) {
            owner.sourceUrl=titleInput.getText().toString();
        }
        if (descriptionInput.getText().length() > 0) {
            owner.sourcePath=descriptionInput.getText().toString();
        }
        new UploadDocumentTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }
}
