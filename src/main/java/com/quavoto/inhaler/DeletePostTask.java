/*
 * Removes one wall post in the background and drops it from the activity's list when the call
 * succeeds. onPreExecute shows a spinner. doInBackground reads owner id, post id and list position
 * from args and calls api.removeWallPost. onPostExecute cancels the spinner, then either removes
 * the adapter item at that position or shows an error toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DeletePostTask extends AsyncTask<Object, Void, Void> {
    final GroupActivity activity;
    Boolean deleted;
    ProgressDialog progressDialog;
    int position;
    long postId, ownerId;

    DeletePostTask(GroupActivity groupActivity) {
        this.activity = groupActivity;
        this.deleted = false;
    }

    @Override
    protected Void doInBackground(Object... args) {
        // The arguments must be passed as Long, Long, Integer in this order; any other types fail
        // these casts outside the try block.
        ownerId = (Long) args[0];
        postId = (Long) args[1];
        position = (Integer) args[2];
        try {
            activity.api.removeWallPost(ownerId, postId);
            // Set only when removeWallPost returns without throwing; otherwise onPostExecute shows the
            // error toast instead.
            deleted = true;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            progressDialog.cancel();
            if (deleted) {
                activity.adapter.remove(activity.adapter.getItem(position));
                activity.adapter.notifyDataSetChanged();
            } else
                Toast.makeText(activity.context, R.string.smthgoeswrong,
                        Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.context.getResources().getString(
                R.string.plasewait));
        // The spinner cannot be dismissed by the user, so it stays up until onPostExecute cancels
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
