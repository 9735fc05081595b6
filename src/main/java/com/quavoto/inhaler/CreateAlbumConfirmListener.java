/*
 * Collects the inputs of the create-album dialog when its positive button is pressed and starts a
 * CreateAlbumTask on the thread pool.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;

class CreateAlbumConfirmListener implements DialogInterface.OnClickListener {
    final AlbumsFragment fragment;
    final EditText titleInput;
    final EditText descriptionInput;
    final Spinner privacySpinner;
    final Spinner commentPrivacySpinner;
    CreateAlbumConfirmListener(AlbumsFragment parent, EditText titleInput, EditText descriptionInput, Spinner privacySpinner, Spinner commentPrivacySpinner) {
        this.fragment = parent;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
        this.privacySpinner = privacySpinner;
        this.commentPrivacySpinner = commentPrivacySpinner;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        // Positive click
        // Create album
        fragment.createAlbumTask = new CreateAlbumTask(fragment);
        // Arguments go in the order CreateAlbumTask.createAlbum casts them: title, description,
        // then the two spinner positions boxed as Integer. A spinner with no selection reports -1.
        // The task is stored in fragment.createAlbumTask, which replaces any earlier one.
        fragment.createAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleInput.getText().toString(), descriptionInput.getText().toString(), privacySpinner.getSelectedItemPosition(), commentPrivacySpinner.getSelectedItemPosition());
    }
}
