package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Positive button of the edit dialog. It starts EditAlbumTask with the current field values.
 */
class EditConfirmListener implements DialogInterface.OnClickListener {
    final AlbumActionListener parent;
    final EditText titleInput;
    final EditText descriptionInput;
    final Spinner privacySpinner;
    final Spinner commentPrivacySpinner;
    EditConfirmListener(AlbumActionListener parent, EditText titleInput, EditText descriptionInput, Spinner privacySpinner, Spinner commentPrivacySpinner) {
        this.parent = parent;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
        this.privacySpinner = privacySpinner;
        this.commentPrivacySpinner = commentPrivacySpinner;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        // Positive click
        // Edit album
        EditAlbumTask editAlbumTask = new EditAlbumTask(parent.parent.fragment);
        // The order must match the casts in EditAlbumTask.editAlbum: two strings, two int
        // positions, then the long values aid and owner_id. A mismatch throws in the background.
        editAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleInput.getText().toString(), descriptionInput.getText().toString(), privacySpinner.getSelectedItemPosition(), commentPrivacySpinner.getSelectedItemPosition(), parent.album.aid, parent.album.owner_id);
    }
}
