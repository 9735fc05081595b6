package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

class PollLikeClickListener implements View.OnClickListener {
    final PollLoadTask loader;

    PollLikeClickListener(PollLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        // Passes owner_id, id and answer_id of the loaded poll in the order AddLikeTask unpacks them: owner, poll,
        // answer.
        new AddLikeTask(this.loader.pollView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{Long.valueOf(this.loader.poll.owner_id), Long.valueOf(this.loader.poll.id), Long.valueOf(this.loader.poll.answer_id)});
    }
}
