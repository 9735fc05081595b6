/*
 * Deletes one conversation as an AsyncTask. onPreExecute copies the target id and removes the
 * matching row from the adapter on the UI thread. doInBackground asks the API client to delete the
 * thread, and onPostExecute shows a toast if that call threw.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Message;

class DeleteDialogTask extends AsyncTask<Void, Void, Void> {
    final DialogsFragment fragment;
    boolean succeeded;
    /**
     * Copy of fragment.targetId taken on the UI thread in onPreExecute, so the background call
     * uses that value even if targetId changes afterwards.
     */
    Long dialogId;

    DeleteDialogTask(DialogsFragment parent) {
        fragment = parent;
        succeeded = true;
    }

    protected Void deleteDialog(Void... params) {
        try {
            if (!fragment.chatMode) {
                // deleteMessageThread gets the id in the first argument for a non-chat target and in the second for
                // a chat. The other argument is null.
                fragment.apiClient.deleteMessageThread(dialogId, null);
            } else {
                fragment.apiClient.deleteMessageThread(null, dialogId);
            }
        } catch (Exception ex) {
            // Any exception from the API call marks the task failed; the row already removed in
            // onPreExecute is not added back.
            succeeded = false;
            helper.WriteDebug("can't delete dialog. " + ex.getMessage());
        }

        return null;
    }

    protected void showDeleteResult(Void result) {
        super.onPostExecute(result);
        //this code is executed on UI thread
        try {
            // Exceptions here are swallowed, including one from a null activity once the fragment
            // is detached.
            if (!succeeded)
                Toast.makeText(fragment.getActivity().getApplicationContext(),
                        R.string.checkyourconnection, Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteDialog(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showDeleteResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The id is read here before the background step runs, and that step depends on it.
        dialogId = fragment.targetId;

        // Only the first row whose uid equals the id is removed (chat_id in chat mode). The row
        // disappears before the network call is made.
        if (!fragment.chatMode) {
            for (int i = 0; i < fragment.adapter.getCount(); i++)
                if (fragment.adapter.getItem(i).uid == dialogId) {
                    fragment.adapter.remove(fragment.adapter.getItem(i));
                    break;
                }
        } else {
            for (int i = 0; i < fragment.adapter.getCount(); i++)
                if (fragment.adapter.getItem(i).chat_id == dialogId) {
                    fragment.adapter.remove(fragment.adapter.getItem(i));
                    break;
                }
        }
    }
}
