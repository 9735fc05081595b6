/*
 * Shows a non-cancelable dialog for uploading a local audio file, with title and artist prefilled
 * from the file's metadata. The constructor reads the tags with MediaMetadataRetriever. show
 * inflates the form, passes this object to its text watchers and button listeners, and raises
 * dialogShowing, which UploadDismissListener lowers again on cancel.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;

public class AudioUploadDialog {
    String path;
    Context context;
    String artist, title;
    /**
     * Set true in show and reset by UploadDismissListener when the dialog is canceled.
     */
    public boolean dialogShowing = false;

    public AudioUploadDialog(Activity act, String path) {
        context = act;
        this.path = path;

        // Any failure reading metadata is swallowed, leaving title and artist null.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } finally {
                // Released in finally so the retriever is freed even when extraction throws.
                mmr.release();
            }
        } catch (Exception ex) {

        }
    }

    public void show() {
        dialogShowing = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View cur = View.inflate(context, R.layout.aud_uploader,null);
        EditText titleText = (EditText) cur.findViewById(R.id.title);
        EditText artistText = (EditText) cur.findViewById(R.id.artist);

        titleText.setText(title);
        titleText.addTextChangedListener(new TitleTextWatcher(this));

        artistText.setText(artist);
        artistText.addTextChangedListener(new ArtistTextWatcher(this));

        builder.setView(cur);

        builder.setTitle(context.getString(R.string.upload_audio));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new UploadConfirmListener(this));
        builder.setNegativeButton(context.getString(R.string.cancel), new UploadCancelListener8(this));
        builder.setOnCancelListener(new UploadDismissListener(this));
        builder.show();
    }
}
