/*
 * Handles the OK button of the new-playlist dialog by handing the track and the typed name to
 * MoveToNewAlbumTask2.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.perm.kate.api.Audio;

class CreatePlaylistClickListener2 implements DialogInterface.OnClickListener {

    final AudioListFragment fragment;
    final Audio audio;
    final EditText input;

    CreatePlaylistClickListener2(AudioListFragment f, Audio a, EditText i) {
        fragment = f;
        audio = a;
        input = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is read from the EditText at click time, and the task runs on the shared thread
        // pool, so it does not wait behind other AsyncTasks.
        new MoveToNewAlbumTask2(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                audio, input.getText().toString());
    }
}
