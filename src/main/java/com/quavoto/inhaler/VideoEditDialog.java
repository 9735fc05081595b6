/*
 * Builds and shows an edit dialog for one video, with all views created in code. It holds a title
 * field, a description field and, unless hidePrivacy is set, two privacy spinners and an
 * auto-replay checkbox. The constructor copies the video's current values into title, description,
 * privacy, commentPrivacy and autoReplay. Watcher and listener objects are handed this instance so
 * edits can reach those fields, and the OK button hands it to StartTaskClickListener2. The dialog
 * cannot be cancelled by back press or outside touch, so it closes through its buttons.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.perm.kate.api.Video;

class VideoEditDialog {

	Context context;
	Video video;
	/**
	 * Set to true when showEditDialog runs; nothing in this class clears it.
	 */
	public boolean editing;
	String title;
	String description;
	int privacy;
	int commentPrivacy;
	/**
	 * When true, only the title and description fields are built.
	 */
	boolean hidePrivacy = false;
	boolean autoReplay;
	com.perm.kate.api.Api api;

	public VideoEditDialog(Context context, Video video, boolean hidePrivacy) {
		this.context = context;
		this.video = video;
		this.hidePrivacy = hidePrivacy;
		// Each dialog builds its own api client from the current Account token.
		this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

		// This class reads the Video but never writes to it; the edited values live in these
		// fields.
		title = video.title;
		description = video.description;
		privacy = video.view_privacy;
		commentPrivacy = video.comment_privacy;
		autoReplay = video.repeat;
	}

	public void showEditDialog() {
		editing = true;
		// Each call builds a new set of views, so calling it twice shows two separate dialogs.
		AlertDialog.Builder edit_dialog = new AlertDialog.Builder(context);
		edit_dialog.setTitle(context.getResources().getString(R.string.edit));

		// Container
		ScrollView sc = new ScrollView(context);
		LinearLayout linear = new LinearLayout(context);
		// Padding is converted from 10 dp using Lounge.context rather than the dialog's context.
		int pad = helper.dipToPixels(Lounge.context, 10);
		linear.setPadding(pad, pad, pad, pad);
		linear.setOrientation(LinearLayout.VERTICAL);

		// Title text
		final EditText input = new EditText(context);
		input.setHint(context.getResources().getString(R.string.title));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(params);
		linear.addView(input);
		// The text is set before the watcher is attached, so filling in the initial value does not
		// trigger it.
		input.setText(video.title);
		input.addTextChangedListener(new TitleWatcher(this));

		// Description
		final EditText input2 = new EditText(context);
		input2.setHint(context.getResources().getString(R.string.description));
		input2.setMinLines(4);
		input2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		input2.setGravity(Gravity.TOP);
		linear.addView(input2);
		// Same order as the title: fill in first, then watch.
		input2.setText(video.description);
		input2.addTextChangedListener(new DescriptionWatcher(this));

		// Built even when hidePrivacy is true, but added to the dialog only inside the privacy
		// branch.
		LinearLayout spinner_lay = new LinearLayout(context);
		spinner_lay.setOrientation(LinearLayout.VERTICAL);
		TextView spinner_label = new TextView(context);
		spinner_label.setTextSize(14);
		spinner_label.setText(context.getResources().getString(
				R.string.privacy)
				+ ":");
		spinner_label.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		spinner_label.setPadding(0, helper.dipToPixels(Lounge.context, 10), 0, 0);

		// Privacy control
		if (!hidePrivacy) {
			// Spinner
			String[] privacy_values = context.getResources().getStringArray(
					R.array.privacy);

			final Spinner spinner = new Spinner(context);
			spinner_lay.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			spinner.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			spinner.setPrompt(context.getResources()
					.getString(R.string.privacy));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, privacy_values);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// The listener is attached before setSelection(video.view_privacy), so the stored value is what
			// it reports; video.view_privacy is used as a position in R.array.privacy.
			spinner.setSelection(0);
			spinner.setPadding(helper.dipToPixels(Lounge.context, 4), 0, helper.dipToPixels(Lounge.context, 4), 0);
			spinner_lay.addView(spinner_label);
			spinner_lay.addView(spinner);
			spinner.setOnItemSelectedListener(new ItemPositionListener(this));
			spinner.setSelection(video.view_privacy);
			linear.addView(spinner_lay);

			// Comment privacy
			LinearLayout spinner_lay2 = new LinearLayout(context);
			spinner_lay2.setOrientation(LinearLayout.VERTICAL);
			TextView spinner_label2 = new TextView(context);
			spinner_label2.setTextSize(14);
			spinner_label2
					.setText(context.getResources().getString(
							R.string.comment_privacy)
							+ ":");
			spinner_label2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			spinner_label2.setPadding(0, helper.dipToPixels(Lounge.context, 10), 0, 0);

			final Spinner spinner2 = new Spinner(context);
			spinner_lay2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			spinner2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			spinner2.setPrompt(context.getResources().getString(
					R.string.comment_privacy));

			// Both spinners use the same privacy_values, so video.comment_privacy is read with the same
			// positions as video.view_privacy.
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, privacy_values);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner2.setAdapter(adapter2);
			// Same steps as the first spinner: reset to 0, attach ItemIndexListener, then select
			// the stored value.
			spinner2.setSelection(0);
			spinner2.setPadding(helper.dipToPixels(Lounge.context, 4), 0, helper.dipToPixels(Lounge.context, 4), 0);
			spinner_lay2.addView(spinner_label2);
			spinner_lay2.addView(spinner2);
			spinner2.setOnItemSelectedListener(new ItemIndexListener(this));
			spinner2.setSelection(video.comment_privacy);
			linear.addView(spinner_lay2);

			// Auto-replay is offered only with the privacy controls, so hidePrivacy hides it as
			// well.
			CheckBox autoreplay = new CheckBox(context);
			autoreplay.setText(context.getString(R.string.autoreplay_video));
			autoreplay
					.setOnCheckedChangeListener(new CheckedStateListener(this));
			// The box starts unchecked and the listener is already attached, so its change
			// callback fires here only when autoReplay is true.
			autoreplay.setChecked(autoReplay);
			linear.addView(autoreplay);
		}
		// The ScrollView has the form as its single child, keeping it reachable when the fields
		// are taller than the dialog.
		sc.addView(linear);
		edit_dialog.setView(sc);
		edit_dialog.setPositiveButton("OK", new StartTaskClickListener2(this));
		edit_dialog.setNegativeButton(context.getResources().getString(
				R.string.cancel), new CancelDialogClickListener(this));
		// With setCancelable(false), back and outside taps cannot cancel, so this listener runs
		// only if code calls cancel() on the dialog.
		edit_dialog.setOnCancelListener(new DismissCancelListener(this));
		edit_dialog.setCancelable(false);
		edit_dialog.show();
	}
}
