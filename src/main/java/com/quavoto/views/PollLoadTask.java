/*
 * Loads one poll off the UI thread and builds its rows in PollView. onPreExecute clears
 * itemsLayout and shows the spinner, doInBackground fetches the poll through the view's adapter,
 * and onPostExecute fills the note text and adds one row per answer. The task is also shared state
 * for the listeners it creates: change, vote and voters clicks read poll and pollId from it. After
 * a successful change, AddLikeTask and AddLikeWithExtrasTask start a new PollLoadTask that empties
 * and rebuilds the rows. A failed fetch clears succeeded, which leaves the rows empty and the
 * spinner visible.
 */
package com.quavoto.views;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.VkPollAnswer;

class PollLoadTask extends AsyncTask {
    final PollView pollView;
    /**
     * Stays null until the fetch succeeds; showPoll reads it only when succeeded is true.
     */
    VkPoll poll;
    long pollId;
    long ownerId;
    Boolean succeeded = true;

    PollLoadTask(PollView pollView) {
        super();
        this.pollView = pollView;
    }

    /**
     * Arguments are Long owner id, then poll id, the order the like tasks pass them; the casts sit
     * outside the try, so another type throws out of doInBackground.
     */
    protected Void loadPoll(Object... args) {
        this.ownerId = ((Long) args[0]);
        this.pollId = ((Long) args[1]);
        helper.WriteDebug("POLL " + String.valueOf(this.pollId) + " " + String.valueOf(this.ownerId));
        try {
            this.poll = this.pollView.adapter.getPoll(this.pollId, this.ownerId);
            return null;
        } catch (Exception exx) {
            helper.WriteDebug("Can't get poll. " + exx.getMessage());
            this.succeeded = false;
        }
        return null;
    }

    protected void showPoll(Void result) {
        super.onPostExecute(result);
        try {
            if (this.succeeded) {
                String publicLabel = this.pollView.context.getResources().getString(R.string.publicPoll);
                String anonymousLabel = this.pollView.context.getResources().getString(R.string.anonymPoll);
                String votedLabel = this.pollView.context.getResources().getString(R.string.people_voted);
                // The ternary takes the whole concatenation as its else branch. An anonymous poll
                // shows only the anonymous label, with no count. A public poll with 12 votes shows
                // the public label, a newline, then 12 and the voted label.
                this.pollView.noteView.setText(this.poll.anonymous ? anonymousLabel : publicLabel + '\n' + poll.votes + ' ' + votedLabel);
                // When userVoted is set, the change button is shown and every row shows counts and a
                // percentage. Otherwise every row shows only a vote button.
                if (this.poll.userVoted) {
                    this.pollView.changeButton.setVisibility(View.VISIBLE);
                    // PollLikeClickListener sends the poll's answer_id to AddLikeTask, so this
                    // button acts on the answer the user already chose.
                    this.pollView.changeButton.setOnClickListener(new PollLikeClickListener(this));
                } else {
                    this.pollView.changeButton.setVisibility(View.GONE);
                }
                // Inflates one vote_item_view for each entry of answers and appends them in list order.
                // onPreExecute emptied itemsLayout first, so a reload does not duplicate rows.
                for (int i = 0; i < this.poll.answers.size(); i++) {
                    View titleView = View.inflate(this.pollView.context, R.layout.vote_item_view, null);
                    TextView title = (TextView) titleView.findViewById(R.id.title);
                    TextView votersCountTextView = (TextView) titleView.findViewById(R.id.votersCount);
                    TextView percentageTextView = (TextView) titleView.findViewById(R.id.percentage);
                    ProgressBar progressBar = (ProgressBar) titleView.findViewById(R.id.progressBar);
                    RoundedButton voteButton = (RoundedButton) titleView.findViewById(R.id.voteButton);
                    title.setText(this.poll.answers.get(i).text);
                    if (this.poll.userVoted) {
                        // A count reads as votes then the label, for example 5 and people_voted.
                        // rate is used both as the percent text and as the bar progress, so a rate
                        // of 40 shows 40% and sets progress to 40.
                        votersCountTextView.setText(String.valueOf(this.poll.answers.get(i).votes) + ' ' + votedLabel);
                        percentageTextView.setText(String.valueOf(this.poll.answers.get(i).rate) + '%');
                        progressBar.setProgress(this.poll.answers.get(i).rate);
                        // The voter list opens only for answers with at least one vote, and only
                        // while anonymous is false.
                        if ((this.poll.answers.get(i).votes > 0) && (!this.poll.anonymous))
                            titleView.setOnClickListener(new VotersClickListener(this, i));
                        // The answer whose id equals answer_id is shown in bold.
                        if (this.poll.answer_id == this.poll.answers.get(i).id)
                            title.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        votersCountTextView.setVisibility(View.GONE);
                        percentageTextView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        voteButton.setVisibility(View.VISIBLE);
                        // The listener gets the index i, not the answer, and reads answers from
                        // this task's poll when clicked.
                        voteButton.setOnClickListener(new AnswerLikeClickListener(this, i));
                    }
                    this.pollView.itemsLayout.addView(titleView);
                }
                // The spinner is hidden only on success, after all rows are added.
                this.pollView.progressBar.setVisibility(View.GONE);
            }
            return;
        } catch (Exception e) {
            // An exception while building rows is only logged; rows added before it stay, and the
            // spinner stays visible.
            helper.WriteError("lol " + e.getMessage());
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadPoll(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPoll((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.pollView.itemsLayout.removeAllViews();
        this.pollView.progressBar.setVisibility(View.VISIBLE);
    }
}
