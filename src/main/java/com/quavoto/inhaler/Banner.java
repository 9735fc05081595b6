/*
 * Lets a group admin ban a user through a dialog followed by a background call to the group API.
 * showDialog builds the dialog, copies the stored reason, period, comment and show-comment values
 * into its widgets, and writes each widget change back into those fields. OK then starts BanUser,
 * which turns the fields into API arguments. With askUser, a numeric text field is added at the
 * top and its value becomes the user id when OK is pressed. indicator is set true when showDialog
 * runs and false only when the dialog is cancelled.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.perm.kate.api.Api;

public class Banner {
	Activity context;
	Api api;
	/**
	 * Each code equals the spinner position that showDialog maps to it, so a stored value can be
	 * passed straight to setSelection.
	 */
	public static final int REASON_OTHER = 0;
	public static final int REASON_SPAM = 1;
	public static final int REASON_VERBAL_ABUSE = 2;
	public static final int REASON_STRONG_LANGUAGE = 3;
	public static final int REASON_IRR_MESSAGES = 4;
	public static final int BAN_PERIOD_FOREVER = 0;
	public static final int BAN_PERIOD_HOUR = 1;
	public static final int BAN_PERIOD_DAY = 2;
	public static final int BAN_PERIOD_WEEK = 3;
	public static final int BAN_PERIOD_MONTH = 4;
	public static final int BAN_PERIOD_YEAR = 5;
	/**
	 * Dialog state is kept in fields, so showing the dialog again on the same object starts from
	 * the last choices.
	 */
	int mReason = REASON_OTHER;
	int mBanPeriod = BAN_PERIOD_FOREVER;
	String mComment = "";
	boolean mShowComment = false;
	long mUserId = 0;
	long mGroupId = 0;
	boolean indicator;
	boolean mAskUser;

	public Banner(Activity context, Long user_id, Long group_id) {
		this.context = context;
		mUserId = user_id;
		mGroupId = group_id;
		api = new Api(Account.access_token, Const.API_ID);
	}

	/** With askUser the dialog also takes the numeric id of the user to ban. */
	public Banner(Activity context, boolean askUser, Long group_id) {
		// Starts with user id 0; with askUser, the real id is read from the text field when OK is
		// pressed.
		this(context, 0L, group_id);
		mAskUser = askUser;
	}

	public void showDialog() {
		indicator = true;
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.ban_user_dialog, null);
		final EditText userEditText = new EditText(context);
		userEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		// The numeric field is inserted as the first child of the inflated layout root, which is
		// cast to ViewGroup for this.
		if (mAskUser) ((android.view.ViewGroup) view).addView(userEditText, 0);

		Spinner reasonSpinner = (Spinner) view.findViewById(R.id.reasonSpinner);
		Spinner timeSpinner = (Spinner) view.findViewById(R.id.block_time_spinner);
		EditText commentEditText = (EditText) view.findViewById(R.id.comment);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.showComment);

		reasonSpinner.setSelection(mReason);
		reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						mReason = REASON_OTHER;
						break;
					case 1:
						mReason = REASON_SPAM;
						break;
					case 2:
						mReason = REASON_VERBAL_ABUSE;
						break;
					case 3:
						mReason = REASON_STRONG_LANGUAGE;
						break;
					case 4:
						mReason = REASON_IRR_MESSAGES;
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		timeSpinner.setSelection(mBanPeriod);
		timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						mBanPeriod = BAN_PERIOD_FOREVER;
						break;
					case 1:
						mBanPeriod = BAN_PERIOD_HOUR;
						break;
					case 2:
						mBanPeriod = BAN_PERIOD_DAY;
						break;
					case 3:
						mBanPeriod = BAN_PERIOD_WEEK;
						break;
					case 4:
						mBanPeriod = BAN_PERIOD_MONTH;
						break;
					case 5:
						mBanPeriod = BAN_PERIOD_YEAR;
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		commentEditText.setText(mComment);

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					mComment = s.toString();
				} catch (Exception e) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		commentEditText.addTextChangedListener(watcher);
		checkBox.setChecked(mShowComment);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mShowComment = isChecked;
			}
		});
		dialog.setView(view);
		dialog.setTitle(context.getString(R.string.ban_user));
		// Not cancelable, so the dialog closes only through its buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int i) {
						// A blank or non-numeric id returns before BanUser starts. The dialog
						// still closes without a ban, and the cancel listener does not fire, so
						// indicator stays true.
						if (mAskUser) try { mUserId = Long.parseLong(userEditText.getText().toString().trim()); } catch (NumberFormatException e) { return; }
						new BanUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					}
				});
		dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				indicator = false;
			}
		});
		dialog.show();
	}

	class BanUser extends AsyncTask<Object, Void, Void> {
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Any mReason outside the five codes is sent as REASON_OTHER.
			int reason = REASON_OTHER;
			if (mReason == REASON_OTHER) {
				reason = REASON_OTHER;
			} else if (mReason == REASON_SPAM) {
				reason = REASON_SPAM;
			} else if (mReason == REASON_VERBAL_ABUSE) {
				reason = REASON_VERBAL_ABUSE;
			} else if (mReason == REASON_STRONG_LANGUAGE) {
				reason = REASON_STRONG_LANGUAGE;
			} else if (mReason == REASON_IRR_MESSAGES) {
				reason = REASON_IRR_MESSAGES;
			}

			// end_date is built in milliseconds and then turned into Unix seconds, with forever
			// staying 0. For an hour at currentTime 1,000,000,000,000 ms the sum is
			// 1,000,003,600,000 ms, sent as 1,000,003,600 s.
			long end_date = 0;
			long currentTime = System.currentTimeMillis();
			switch (mBanPeriod) {
				case BAN_PERIOD_FOREVER:
					end_date = 0;
					break;
				case BAN_PERIOD_HOUR:
					end_date = currentTime + (1 * 60 * 60 * 1000);
					break;
				case BAN_PERIOD_DAY:
					// The 24L literal makes the product a long; the hour product, 3,600,000, fits
					// in an int.
					end_date = currentTime + (24L * 60 * 60 * 1000);
					break;
				case BAN_PERIOD_WEEK:
					end_date = currentTime + (24L * 60 * 60 * 1000 * 7);
					break;
				case BAN_PERIOD_MONTH:
					//30.436875*24*60*60*1000
					end_date = currentTime + 2629743000L;
					break;
				case BAN_PERIOD_YEAR:
					//365.242199*24*60*60*1000
					end_date = currentTime + 31556926000L;
			}
			end_date = end_date / 1000;

			try {
				// success takes whatever the API returns; any exception counts as failure and is
				// only logged.
				success = api.banUser(mGroupId, mUserId, end_date, reason, mComment, mShowComment);

			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't send friend request. " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// The toast is shown only when the ban succeeded.
				if (success) Toast.makeText(context, R.string.user_ban_complete, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
}
