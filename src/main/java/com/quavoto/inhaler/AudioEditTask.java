/*
 * Saves an audio track's edited details in the background and shows a toast on the UI thread when
 * the save succeeded. doInBackground hands off to saveEdit, which sends the title, artist, lyrics,
 * genre and search flag held by the editor. onPostExecute hands off to showEditResult, which reads
 * the succeeded flag that saveEdit set.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class AudioEditTask extends AsyncTask<Object, Void, Void>
{
    final AudioEditor editor;
    /**
     * Starts true. saveEdit overwrites it with the call's result, or with false when the call
     * throws.
     */
    boolean succeeded = true;

    AudioEditTask(AudioEditor editor)
    {
        this.editor = editor;
    }

    protected Void saveEdit(Object[] params)
    {
        try
        {
            succeeded = editor.apiClient.editAudio(editor.audio.aid, Long.valueOf(editor.audio.owner_id), editor.title, editor.artist, editor.lyrics, editor.genre, editor.searchAvailable);
        }
        catch (Exception exception)
        {
            succeeded = false;
            helper.WriteDebug("Can't send friend request. " + exception.getMessage());
        }
        return null;
    }

    protected void showEditResult(Void result)
    {
        // Runs on the UI thread. An exception while showing the toast
        // is ignored.
        super.onPostExecute(result);
        try
        {
            if (succeeded)
            {
                Toast.makeText(editor.context, R.string.audio_edit_complete, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    @Override
    protected Void doInBackground(Object[] params)
    {
        return saveEdit(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        showEditResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
