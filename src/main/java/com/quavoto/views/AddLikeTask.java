/*
 * Removes the user's vote from a poll off the UI thread by calling deletePollVote with the poll,
 * answer and owner ids. When that call returns 1, it reloads the poll through a new PollLoadTask.
 * onPreExecute first clears the poll rows, shows the spinner and hides the change button, and
 * onLikeFinished hides the spinner again. An exception in the background step is only logged and
 * clears succeeded, so no reload starts and the cleared rows stay empty.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.helper;

class AddLikeTask extends AsyncTask {
    final PollView pollView;
    int result;
    long pollId;
    private long ownerId;
    long answerId;
    Boolean succeeded = true;

    AddLikeTask(PollView pollView) {
        super();
        this.pollView = pollView;
    }

    /**
     * Casts the arguments in the order owner, poll, answer, so callers must pass boxed longs at
     * indices 0 to 2; these casts sit outside the try, so a short array or another type throws out
     * of doInBackground.
     */
    protected Void likeInBackground(Object... args) {
        this.ownerId = ((Long) args[0]);
        this.pollId = ((Long) args[1]);
        this.answerId = ((Long) args[2]);
        try {
            this.result = this.pollView.adapter.deletePollVote(this.pollId, this.answerId, this.ownerId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't add like. " + ex.getMessage());
            this.succeeded = false;
        }
        return null;
    }

    protected void onLikeFinished(Void unused) {
        super.onPostExecute(unused);
        try {
            // reload the poll only when the server confirmed the change
            if (this.succeeded && (this.result == 1))
                new PollLoadTask(this.pollView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{Long.valueOf(this.ownerId), Long.valueOf(this.pollId)});
            this.pollView.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return likeInBackground(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLikeFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.pollView.itemsLayout.removeAllViews();
        this.pollView.progressBar.setVisibility(View.VISIBLE);
        this.pollView.changeButton.setVisibility(View.GONE);
    }
}
