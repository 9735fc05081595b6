package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class PollVoteClickListener implements View.OnClickListener {
    final int answerIndex;
    final PollTask task;

    PollVoteClickListener(PollTask task, int answerIndex) {
        this.task = task;
        this.answerIndex = answerIndex;
    }

    @Override
    public void onClick(View v) {
        // Sends poll.owner_id, poll.a and the chosen answer's a to AddLikeTask3 on the thread pool.
        new AddLikeTask3(task.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.poll.owner_id, task.poll.id, task.poll.answers.get(answerIndex).id);
    }
}
