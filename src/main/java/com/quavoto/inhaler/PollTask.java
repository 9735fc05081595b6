/*
 * Loads a poll on a worker thread and builds one row per answer in postViews.pollAnswersLayout.
 * execute must receive the owner id and then the poll id, both as Long. loadPoll stores them in
 * ownerId and pollId before fetching the poll. showPoll then fills in the info text, the action
 * button and the rows, showing either results or vote buttons. The click listeners it creates hold
 * this task and read poll and pollId from it when clicked, so these fields must stay set after the
 * task finishes.
 */
package com.quavoto.inhaler;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.views.RoundedButton;
import com.perm.kate.api.VkPoll;

class PollTask extends AsyncTask<Object, Void, Void> {
    VkPoll poll;
    Boolean success = true;
    final  VkExtendedPostFragment fragment;
    long pollId;
    long ownerId;

    PollTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void loadPoll(Object... v) {
        // The order matters: index 0 is read as the owner id and index 1 as the poll id.
        ownerId = (Long)v[0];
        pollId = (Long)v[1];
        helper.WriteDebug("POLL " + String.valueOf(pollId) + " " + String.valueOf(ownerId));
        try {
            poll = fragment.vkApi.getPoll(pollId, ownerId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't get poll. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showPoll(Void v) {
        super.onPostExecute(v);
        try {
            if (success) {
                String publicPollText = fragment.getActivity().getResources().getString(R.string.publicPoll);
                String anonymPollText = fragment.getActivity().getResources().getString(R.string.anonymPoll);
                String peopleVotedText = fragment.getActivity().getResources().getString(R.string.people_voted);
                // When anonymous is set, only the anonymous text is shown. Otherwise the public text is
                // followed by votes and the voted label on a second line.
                fragment.postViews.pollInfoText.setText(!poll.anonymous ? publicPollText + "\n" + poll.votes + " " + peopleVotedText : anonymPollText);
                // userVoted decides between result rows with counts and rows with a vote button.
                if (poll.userVoted) {
                    fragment.postViews.pollActionButton.setVisibility(View.VISIBLE);
                    // The listener gets this task, not the poll, and reads the poll's ids only
                    // when it is clicked.
                    fragment.postViews.pollActionButton.setOnClickListener(new PollActionClickListener(this));
                }
                else
                    fragment.postViews.pollActionButton.setVisibility(View.GONE);
                for (int i = 0; i < poll.answers.size(); i++) {
                    // Each row is inflated with no parent and is attached by addView at the end of
                    // its pass.
                    View voteItemView = fragment.getActivity().getLayoutInflater().inflate(R.layout.vote_item_view, null);
                    TextView title = (TextView) voteItemView.findViewById(R.id.title);
                    TextView votersCount = (TextView) voteItemView.findViewById(R.id.votersCount);
                    TextView percentage = (TextView) voteItemView.findViewById(R.id.percentage);
                    ProgressBar progressBar = (ProgressBar) voteItemView.findViewById(R.id.progressBar);
                    RoundedButton voteButton = (RoundedButton) voteItemView.findViewById(R.id.voteButton);
                    title.setText(poll.answers.get(i).text);
                    if (poll.userVoted) {
                        votersCount.setText(poll.answers.get(i).votes + " " + peopleVotedText);
                        percentage.setText(poll.answers.get(i).rate + "%");
                        progressBar.setProgress(poll.answers.get(i).rate);
                        // The voters screen opens only for answers with votes, and only when anonymous is
                        // false.
                        if ((poll.answers.get(i).votes > 0) && !poll.anonymous) {
                            // The listener keeps the index i and looks the answer up in poll when
                            // clicked. Answers with zero votes get no listener.
                            voteItemView.setOnClickListener(new PollVotersClickListener(this, i));
                        }
                        // The answer whose id equals poll.answer_id is shown in bold.
                        if (poll.answer_id == poll.answers.get(i).id)
                            title.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    else {
                        votersCount.setVisibility(View.GONE);
                        percentage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        voteButton.setVisibility(View.VISIBLE);
                        // Vote buttons also keep only the answer index, which is resolved against
                        // poll at click time.
                        voteButton.setOnClickListener(new PollVoteClickListener(this, i));

                    }
                    fragment.postViews.pollAnswersLayout.addView(voteItemView);

                }
                // The spinner is hidden only after a successful load; after a failure or an
                // exception it stays shown.
                fragment.postViews.pollProgress.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
            helper.WriteError("lol " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadPoll(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        showPoll(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Old rows are removed first, so a reload does not add a second set of answers.
        fragment.postViews.pollAnswersLayout.removeAllViews();
        fragment.postViews.pollProgress.setVisibility(View.VISIBLE);
    }
}
