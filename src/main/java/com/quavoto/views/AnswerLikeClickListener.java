package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.VkPollAnswer;

class AnswerLikeClickListener implements View.OnClickListener {
    final int answerIndex;
    final PollLoadTask loader;

    AnswerLikeClickListener(PollLoadTask loader, int answerIndex) {
        this.loader = loader;
        this.answerIndex = answerIndex;
    }

    @Override
    public void onClick(View view) {
        // Sends the poll's owner_id and id and then the chosen answer's id, in the order
        // AddLikeWithExtrasTask unpacks them. Each value is autoboxed into the Long array.
        new AddLikeWithExtrasTask(this.loader.pollView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Long[]{this.loader.poll.owner_id, this.loader.poll.id, this.loader.poll.answers.get(this.answerIndex).id});
    }
}
