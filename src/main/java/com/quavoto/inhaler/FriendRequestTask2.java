/*
 * Runs as an AsyncTask in three steps. onPreExecute opens a spinner dialog on the UI thread, and
 * doInBackground calls the API on a worker thread. onRequestSent, reached from onPostExecute,
 * closes the dialog after reopening the editor. The success flag is the only link from the worker
 * step to the UI step.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Calls apiClient.getLyrics for a lyrics id, stores the result in editor.lyrics and reopens the editor.
 */
class FriendRequestTask2 extends AsyncTask<Object, Object, Void>
{
    final AudioEditor editor;
    long userId;
    ProgressDialog progressDialog;
    boolean success = true;

    FriendRequestTask2(AudioEditor audioEditor)
    {
        this.editor = audioEditor;
    }

    @Override
    protected Void doInBackground(Object... args)
    {
        // args[0] must be a boxed Long, and this cast sits outside the try, so any other input
        // fails the task on the worker thread.
        userId = (long) args[0];
        try
        {
            editor.lyrics = editor.apiClient.getLyrics(userId);
        }
        catch (Exception e)
        {
            success = false;
            helper.WriteError("Can't send friend request. " + e.getMessage());
        }
        return null;
    }

    protected void onPostExecute(Void result)
    {
        onRequestSent(result);
    }

    protected void onRequestSent(Void result)
    {
        super.onPostExecute(result);

        try
        {
            // A failed fetch is reported; the editor still opens, with the lyrics left empty.
            if (!success)
                Toast.makeText(editor.context, "Can't load lyrics.", Toast.LENGTH_SHORT).show();
            // saved is reset on every completion, whether or not the fetch succeeded.
            editor.saved = false;
            editor.showEditor();
            progressDialog.cancel();
        } catch (Exception e)
        {}


    }

    protected void onPreExecute()
    {
        super.onPreExecute();

        // The dialog is created on the UI thread before doInBackground runs, so progressDialog is
        // set by the time onRequestSent cancels it.
        progressDialog = new ProgressDialog(editor.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(editor.context.getString(R.string.plasewait));
        progressDialog.show();
    }
}
