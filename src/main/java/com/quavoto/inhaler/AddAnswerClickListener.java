/*
 * Adds one answer row to the poll editor per click: a RelativeLayout holding a text field and a
 * delete button, plus a new empty VkPollAnswer appended to fragment.poll.answers at the same
 * moment. AnswerTextWatcher writes typed text into that answer. RemoveAnswerClickListener later
 * removes both the row and the answer, and reads this listener's fields to rerun the same button
 * checks.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.perm.kate.api.VkPollAnswer;

class AddAnswerClickListener implements View.OnClickListener {
    final AddWallPostFragment fragment;
    final LinearLayout answersLayout;
    final Button addButton;
    final EditText questionInput;
    final AlertDialog dialog;
    final boolean allowEmpty;

    AddAnswerClickListener(AddWallPostFragment fragment, LinearLayout answersLayout, Button addButton, EditText questionInput, AlertDialog dialog, boolean allowEmpty) {
        this.fragment = fragment;
        this.answersLayout = answersLayout;
        this.addButton = addButton;
        this.questionInput = questionInput;
        this.dialog = dialog;
        this.allowEmpty = allowEmpty;
    }

    @Override
    public void onClick(View v) {
        // Each row gets its own RelativeLayout so the delete button and field can be positioned
        // relative to each other inside it.
        RelativeLayout rv = new RelativeLayout(fragment.getActivity());
        ImageButton deleteButton = new ImageButton(fragment.getActivity());
        RelativeLayout.LayoutParams deleteParams;
        VkPollAnswer answer = new VkPollAnswer();
        // The answer joins the poll before any text is typed, so the answer count below already
        // includes this new row.
        fragment.poll.answers.add(answer);
        deleteButton.setBackgroundResource(R.drawable.imagebutton_selector);
        deleteButton.setImageResource(R.drawable.ic_action_remove_light);
        // Each row is a separate RelativeLayout, so every row can reuse id 61; the LEFT_OF rule on
        // the text field refers to it and must use the same number.
        deleteButton.setId(61);
        // A 37dp square, converted to pixels for the current screen density.
        deleteParams = new RelativeLayout.LayoutParams(helper.dipToPixels(Lounge.context, 37.0F), helper.dipToPixels(Lounge.context, 37.0F));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setOnClickListener(new RemoveAnswerClickListener(this, rv, answer));
        rv.addView(deleteButton);
        EditText answerInput = new EditText(fragment.getActivity());
        answerInput.setHint(R.string.answer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, 61);
        answerInput.setLayoutParams(params);
        rv.addView(answerInput);
        answerInput.requestFocus();
        answerInput.addTextChangedListener(new AnswerTextWatcher(this, answer));
        answersLayout.addView(rv);
        // At most 10 answers: going from 9 to 10 answers hides the add button, and anything below
        // 10 keeps it visible.
        if (fragment.poll.answers.size() < 10) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        // Right after an add the count is at least 1, so only the question text decides; when
        // allowEmpty is true a failing check leaves the button as it was.
        if (questionInput.getText().toString().length() > 0 && fragment.poll.answers.size() > 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            if (!allowEmpty) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }
}
