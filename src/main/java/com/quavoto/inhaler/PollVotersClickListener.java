/*
 * Opens the poll-voters screen for one answer of a loaded poll, using the ids held by the PollTask
 * that created this listener.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PollVotersClickListener implements View.OnClickListener {
    final int answerIndex;
    final PollTask task;

    PollVotersClickListener(PollTask task, int answerIndex) {
        this.task = task;
        this.answerIndex = answerIndex;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Tablets get FloatingActivity and other devices get MainFragmentActivity; both receive
        // the same extras.
        if (helper.isTablet(Lounge.context))
            intent = new Intent(task.fragment.getActivity(), FloatingActivity.class);
        else
            intent = new Intent(task.fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", 77);
        intent.putExtra("uid", task.fragment.post_id);
        // poll_id comes from task.pollId, the id passed to the task, while answer_id is read from
        // the loaded poll by index.
        intent.putExtra("poll_id", task.pollId);
        intent.putExtra("answer_id", task.poll.answers.get(answerIndex).id);
        intent.putExtra("LOAD_POLL_VOTERS", true);
        task.fragment.startActivity(intent);
    }
}
