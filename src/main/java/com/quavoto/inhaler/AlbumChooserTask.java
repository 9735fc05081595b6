/*
 * Loads the user's photo albums in the background while a spinner dialog is shown, then lists
 * their titles in a dialog whose taps go to AlbumChooseListener. The caller's arguments are stored
 * in fields during the background step so the listener can read them after the dialog closes.
 * Android runs onPreExecute first to show the spinner, then doInBackground, then onPostExecute to
 * build the chooser and cancel the spinner.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.perm.kate.api.Album;

import java.util.ArrayList;

class AlbumChooserTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long ownerId;
    long photoId;
    int position;
    int dialogType;
    ArrayList albums;
    /**
     * Starts true and is set false only when the album fetch throws; it is read on the UI thread
     * after the fetch.
     */
    Boolean success = true;
    ProgressDialog progressDialog;

    AlbumChooserTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Expects args as Long owner id, Long photo id, Integer position and Integer dialog type, and
     * any other types throw ClassCastException on the background thread. The albums requested are
     * those of fragment.ownerUid; the passed owner id is only kept for the listener.
     */
    protected Void fetchAlbums(Object... args) {
        ownerId = (Long) args[0];
        photoId = (Long) args[1];
        position = (Integer) args[2];
        dialogType = (Integer) args[3];
        try {
            albums = fragment.api.getAlbums(Long.valueOf(fragment.ownerUid), (Long) null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showAlbumChooser(Void result) {
        super.onPostExecute(result);
        try {
            // No chooser appears when the fetch failed or returned null, but the spinner is still
            // cancelled below.
            if (success && albums != null) {
                ArrayList<String> albumTitles = new ArrayList<String>();
                for (int i = 0; i < albums.size(); ++i) {
                    albumTitles.add(((Album) albums.get(i)).title);
                }
                // Any dialog type other than 1 or 2 leaves the title null, so the dialog is built
                // without a title.
                String title = null;
                // 1: move to album, 2: add to album
                switch (dialogType) {
                    case 1:
                        title = fragment.getActivity().getResources().getString(R.string.move_to_album);
                        break;
                    case 2:
                        title = fragment.getActivity().getResources().getString(R.string.add_to_album);
                        break;
                }
                // Rows come from albumTitles in album order, so the index the dialog reports maps
                // straight back into albums.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.context)
                        .setTitle(title)
                        .setAdapter(new ArrayAdapter<String>(fragment.context, android.R.layout.simple_list_item_1, albumTitles), new AlbumChooseListener(this));
                alertBuilder.create();
                alertBuilder.show();
            }
            // Cancels the spinner opened in onPreExecute; the catch below cancels it on a throw.
            progressDialog.cancel();
        } catch (Exception ex) {
            helper.WriteError("Can't show album chooser. " + ex.getMessage());
            // With the activity gone the spinner's window is gone too, and cancel throws.
            try {
                progressDialog.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAlbums(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAlbumChooser((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
