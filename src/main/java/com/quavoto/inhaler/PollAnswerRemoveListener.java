/*
 * Removes one poll answer row from its layout and the answer object from the owner's poll, keeping
 * views and data in step.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.perm.kate.api.VkPollAnswer;

class PollAnswerRemoveListener implements View.OnClickListener {
	final AddWallPostFragment owner;
	final LinearLayout container;
	final VkPollAnswer answer;
	final RelativeLayout row;
	final Button removeButton;

	PollAnswerRemoveListener(AddWallPostFragment fragment, LinearLayout answerContainer, RelativeLayout answerRow, VkPollAnswer pollAnswer, Button button) {
		owner = fragment;
		container = answerContainer;
		row = answerRow;
		answer = pollAnswer;
		removeButton = button;
	}

	@Override
	public void onClick(View v) {
		container.removeView(row);
		owner.poll.answers.remove(answer);

		// The passed button's visibility follows the remaining count: under ten answers shows it,
		// ten or more hides it, so after removing from ten it shows at nine.
		if (owner.poll.answers.size() < 10) {
			removeButton.setVisibility(View.VISIBLE);
		} else {
			removeButton.setVisibility(View.GONE);
		}
	}
}
