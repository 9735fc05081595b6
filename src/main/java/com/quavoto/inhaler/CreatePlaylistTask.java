/*
 * Creates a playlist off the UI thread. onPreExecute shows a spinner, doInBackground calls the API
 * client through createPlaylist, and onPostExecute hands over to finishCreate, which closes the
 * spinner and, on success, shows a toast and reloads the parent tabs. The success flag is the only
 * result passed from the worker to the UI side.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class CreatePlaylistTask extends AsyncTask<Object, Void, Void> {
    final PlaylistsFragment fragment;
	/**
	 * Starts true, and only the worker's catch clears it; finishCreate reads it after the worker
	 * has finished.
	 */
	boolean success = true;
    ProgressDialog progressDialog;
    String playlistName;
    
    CreatePlaylistTask(PlaylistsFragment fragment) {
        this.fragment = fragment;
    }
    
    protected Void createPlaylist(Object...args) {
        // args[0] must be a String; this cast runs outside the try, so a wrong or absent argument
        // ends the worker with an exception.
        this.playlistName = (String) args[0];
        
        // Passes the name and a null Long to apiClient.createAudioAlbum; any exception marks failure instead of
        // crashing the worker.
        try
        {
        	((MusicTabsFragment) this.fragment.getParentFragment()).apiClient.createAudioAlbum(this.playlistName, (Long)null);
        }
        catch(Exception ex)
        {
        	this.success = false;
        	helper.WriteDebug("Can't get audios. " + ex.getMessage());
        }
        return null;
    }
    
    @Override
    protected Void doInBackground(Object... args) {
        return createPlaylist(args);
    }
    
    protected void finishCreate(Void result) {
        super.onPostExecute(result);
        
        try
        {
        	// Cancelled first, on success and failure alike; a failure shows no message, only the
        	// debug log line.
        	this.progressDialog.cancel();

        	if (success)
        	{
        		Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.playlist_created), Toast.LENGTH_SHORT).show();
        		((MusicTabsFragment) this.fragment.getParentFragment()).startLoading();
        	}
        }
        catch(Exception ex)
        {
        	helper.WriteDebug("Can't set audios. " + ex.getMessage());
        }
    }
    
    @Override
    protected void onPostExecute(Void result) {
        finishCreate(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();              
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(this.fragment.getString(R.string.plasewait));
        this.progressDialog.show();
    }
    
}
