package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.VkPollAnswer;

/**
 * Opens the voters screen (fragment 77) for one answer. answerIndex indexes loader.poll.answers, so that
 * list must still be the one the row was built from.
 */
class VotersClickListener implements View.OnClickListener {
    final int answerIndex;
    final PollLoadTask loader;

    VotersClickListener(PollLoadTask loader, int answerIndex) {
        this.loader = loader;
        this.answerIndex = answerIndex;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The extras are the same whichever activity is chosen. Only the target class follows
        // helper.isTablet(Lounge.context).
        if (helper.isTablet(Lounge.context))
            intent = new Intent(this.loader.pollView.context, FloatingActivity.class);
        else
            intent = new Intent(this.loader.pollView.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
        intent.putExtra("uid", this.loader.pollView.pollId);
        intent.putExtra("poll_id", this.loader.pollId);
        intent.putExtra("answer_id", this.loader.poll.answers.get(this.answerIndex).id);
        intent.putExtra("LOAD_POLL_VOTERS", true);
        this.loader.pollView.context.startActivity(intent);
    }
}
