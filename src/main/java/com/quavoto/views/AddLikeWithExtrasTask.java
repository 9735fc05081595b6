/*
 * Adds a vote for one poll answer off the UI thread by calling addPollVote with the poll id,
 * answer id, owner id and two null extra arguments. When the call returns 1, it reloads the poll
 * through a new PollLoadTask. onPreExecute empties the rows, shows the spinner and hides the
 * change button, and onLikeFinished hides the spinner whether or not the vote went through. A
 * failed call is logged and only clears succeeded, which skips the reload.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.helper;

class AddLikeWithExtrasTask extends AsyncTask {
    final PollView pollView;
    int result;
    long pollId;
    private long ownerId;
    long answerId;
    Boolean succeeded = true;

    AddLikeWithExtrasTask(PollView pollView) {
        super();
        this.pollView = pollView;
    }

    /**
     * Expects Long values ordered owner, poll, answer, as AnswerLikeClickListener sends them; the
     * casts run before the try, so a wrong type or a short array is not caught here.
     */
    protected Void likeInBackground(Object... args) {
        this.ownerId = ((Long) args[0]);
        this.pollId = ((Long) args[1]);
        this.answerId = ((Long) args[2]);
        try {
            this.result = this.pollView.adapter.addPollVote(this.pollId, this.answerId, this.ownerId, null, null);
        } catch (Exception e) {
            helper.WriteDebug("Can't add like. " + e.getMessage());
            this.succeeded = false;
        }
        return null;
    }

    protected void onLikeFinished(Void unused) {
        super.onPostExecute(unused);
        try {
            // reload the poll only when the server confirmed the vote
            if (this.succeeded && (this.result == 1))
                new PollLoadTask(this.pollView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{Long.valueOf(this.ownerId), Long.valueOf(this.pollId)});
            this.pollView.progressBar.setVisibility(View.GONE);
            return;
        } catch (Exception e) {
            e.printStackTrace();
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
