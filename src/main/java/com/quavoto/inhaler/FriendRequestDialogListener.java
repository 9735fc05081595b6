/*
 * Click handler that builds a friend-request dialog in code: a vertical layout holding an
 * instruction text above a message field. Its send button passes the field to
 * SendRequestClickListener2, which stores the text and starts the request task, and its cancel
 * button closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class FriendRequestDialogListener implements View.OnClickListener {

	final ProfileActivity activity;

	FriendRequestDialogListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		LinearLayout vibrator=new LinearLayout(activity.context);
		// 1 is LinearLayout.VERTICAL, so the text sits above the field.
		vibrator.setOrientation(1);
		vibrator.setGravity(Gravity.CENTER_HORIZONTAL);
		EditText input_message=new EditText(activity.context);
		TextView info_text_view=new TextView(activity.context);
		info_text_view.setText(R.string.sendrequesttxtvw);
		info_text_view.setTextSize(18f); info_text_view.setPadding(10, 15, 10, 15);
		info_text_view.setGravity(Gravity.CENTER_HORIZONTAL);
		vibrator.setPadding(20, 10, 20, 5);
		input_message.setHint(R.string.magicwords);
		vibrator.addView(info_text_view);
		vibrator.addView(input_message);
		// The same EditText goes to the send listener, which reads its text only when the button
		// is pressed.
		final EditText input = input_message;

		builder.setView(vibrator);
		builder.setPositiveButton(R.string.sendrequest, new SendRequestClickListener2(this, input));
		builder.setNegativeButton(R.string.cancel, new CancelDialogClickListener2(this));
		builder.show();
	}
}
