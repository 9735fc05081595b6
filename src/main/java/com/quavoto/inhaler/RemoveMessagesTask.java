/*
 * Deletes the fragment's pending messages on the server, then removes them from the adapter.
 * onPreExecute shows a spinner and copies the ids from owner.pendingMessages on the UI thread
 * before the background delete starts. After the call, matching items are removed only if it
 * succeeded, and the spinner is cancelled in either case.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.perm.kate.api.Message;

import java.util.ArrayList;

class RemoveMessagesTask extends AsyncTask<Object,Integer,String> {
    final ConversationFragment owner;

    boolean success = true;
    ProgressDialog progressDialog;
    /**
     * A snapshot of owner.pendingMessages taken in onPreExecute, so later changes to that list do
     * not affect this run.
     */
    ArrayList<Long> removedIds = new ArrayList<Long>();
    RemoveMessagesTask(ConversationFragment owner) {
        this.owner = owner;
    }

    protected String removeMessages(Object... params){
        try {
            // One call deletes all ids; any exception marks the whole run as failed, and the
            // adapter is left untouched.
            owner.api.deleteMessages(removedIds);
        }catch (Exception ex){
            success=false;
            helper.WriteError("Can't send message. "+ex.getMessage());
        }
        return null;
    }

    protected void onRemoveDone(String result){
        super.onPostExecute(result);

        try {
            if (success){
                for (int i = 0; i < owner.messageAdapter.getCount(); i++) {
                    for (int j = 0; j < removedIds.size(); j++) {
                        Message message = (Message) owner.messageAdapter.getItem(i);
                        if (removedIds.get(j).longValue() == message.mid) {
                            owner.messageAdapter.remove(message);
                            i--;
                            // The item at this index is gone; re-check the index in the outer loop
                            break;
                        }
                    }

                }
            }
            // Also reached when success is false, so the spinner always closes unless an exception
            // is thrown first.
            progressDialog.cancel();
        }catch (Exception ex){}
    }

    protected void reportProgress(Integer... progress) {
    }

    @Override
    protected String doInBackground(Object... params) {
        return removeMessages(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onRemoveDone(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getString(R.string.plasewait));
        progressDialog.show();
        removedIds.addAll(owner.pendingMessages);
    }

    @Override
    protected void onProgressUpdate(Integer... i) {
        reportProgress(i);
    }

}
