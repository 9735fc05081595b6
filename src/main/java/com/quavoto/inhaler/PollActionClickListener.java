package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class PollActionClickListener implements View.OnClickListener {
    final PollTask task;

    PollActionClickListener(PollTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Passes poll.owner_id, poll.a and poll.answer_id to RemoveLikeTask2 on the thread pool, so it does not
        // wait behind other tasks.
        new RemoveLikeTask2(task.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.poll.owner_id, task.poll.id, task.poll.answer_id);
    }
}
