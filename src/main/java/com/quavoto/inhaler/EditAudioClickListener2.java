/*
 * On confirmation of a text-input dialog, hands the bound track and the typed text to
 * MoveAudioTask2 on the thread-pool executor.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.perm.kate.api.Audio;

class EditAudioClickListener2
        implements android.content.DialogInterface.OnClickListener {
    final Audio audio;
    final MusicPlayerFragment fragment;
    /**
     * Read only when the button is clicked, so the task gets the text as it stands at that moment.
     */
    final EditText input;

    EditAudioClickListener2(MusicPlayerFragment parent, Audio targetAudio, EditText input) {
        fragment = parent;
        audio = targetAudio;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        (new MoveAudioTask2(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{
                audio, input.getText().toString()
        });
    }
}
