/*
 * Handles a pick in a chooser dialog. Entry 0 opens the create-album dialog for the current track;
 * any other entry i moves the track into fragment.albums at index i - 1 through MoveAudioTask.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.AudioAlbum;

class AlbumChoiceListener2 implements DialogInterface.OnClickListener {
  final MusicPlayerFragment fragment;

  AlbumChoiceListener2(MusicPlayerFragment parent) {
    fragment = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    // The first entry creates a new album, the rest are existing albums
    if (i != 0) {
      AudioAlbum album = (AudioAlbum) fragment.albums.get(i - 1);
      (new MoveAudioTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AudioAlbum[]{
        album
      });
    } else {
      fragment.showCreateAlbumDialog(fragment.currentAudio);
    }
    // Cleared on both paths so the dialog can be opened again.
    fragment.albumDialogPending = false;
  }
}
