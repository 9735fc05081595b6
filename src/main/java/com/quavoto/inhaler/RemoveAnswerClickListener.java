/*
 * Removes one answer row and its VkPollAnswer, then reruns the add-button and positive-button
 * checks with the limits AddAnswerClickListener uses. It reaches that listener's fields through
 * parent.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.perm.kate.api.VkPollAnswer;

class RemoveAnswerClickListener implements View.OnClickListener {
    final AddAnswerClickListener parent;
    final RelativeLayout row;
    final VkPollAnswer answer;

    RemoveAnswerClickListener(AddAnswerClickListener parent, RelativeLayout row, VkPollAnswer answer) {
        this.parent = parent;
        this.row = row;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        parent.answersLayout.removeView(row);
        parent.fragment.poll.answers.remove(answer);
        // Going from 10 answers to 9 brings the add button back.
        if (parent.fragment.poll.answers.size() < 10) {
            parent.addButton.setVisibility(View.VISIBLE);
        } else {
            parent.addButton.setVisibility(View.GONE);
        }
        // Deleting the last answer or having an empty question disables OK, unless allowEmpty is
        // true, in which case it is left unchanged.
        if (parent.questionInput.getText().toString().length() == 0 || parent.fragment.poll.answers.size() == 0) {
            if (!parent.allowEmpty) {
                parent.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            parent.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
