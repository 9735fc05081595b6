/*
 * Last.fm login screen inside the account manager. onCreateView inflates the login layout, tints
 * it with the theme accent and attaches one text watcher to both fields plus an editor action to
 * the password field. When Lounge.unlockerChecked is false, it hides the form behind a warning.
 * attemptLogin hides the keyboard, then either starts LastfmAuthTask with this fragment or, when
 * the email field is empty, returns to the account manager activity without authenticating.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Session;
import com.quavoto.inhaler.LastfmApi.User;

public class LastfmLoginFragment extends Fragment {
	TextView title;
	EditText emailEdit;
	EditText passwordEdit;
	Button newAccountButton;
	ImageView logo;
	ProgressBar progressBar;
	ViewGroup mainLayout;
	TextView incorrectPasswordText;
	User user;
	Session session;
	/**
	 * attemptLogin starts no new LastfmAuthTask while this is true.
	 */
	boolean loggingIn = false;

	/**
	 * The empty-email branches cast the host activity to AccountManagerActivity. Any exception in
	 * these steps, a failed cast included, is only logged and ends the attempt.
	 */
	public void attemptLogin() {
		try {
			// Скрыть клаву
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);

			// Зайти под этими данными
			if (emailEdit.getText() == null) {
				AccountManagerActivity activity = (AccountManagerActivity) this
						.getActivity();
				activity.returnResult();
			} else if (emailEdit.getText().toString().length() > 0) {
				if (loggingIn == false) {
					LastfmAuthTask task = new LastfmAuthTask(this);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				}
			} else {
				AccountManagerActivity activity = (AccountManagerActivity) this
						.getActivity();
				activity.returnResult();
			}
		} catch (Exception e) {
			helper.WriteDebug("Error: " + e.getMessage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up once here and kept in fields, so attemptLogin relies on onCreateView
		// having run.
		View view = inflater.inflate(R.layout.account_manager_vk_login, null);

		// Найти элементы
		title = (TextView) view.findViewById(R.id.title);
		emailEdit = (EditText) view.findViewById(R.id.email_edit_text);
		passwordEdit = (EditText) view.findViewById(R.id.password_edit_text);
		newAccountButton = (Button) view.findViewById(R.id.new_account_button);
		logo = (ImageView) view.findViewById(R.id.logo);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mainLayout = (ViewGroup) view.findViewById(R.id.main_layout);
		incorrectPasswordText = (TextView) view
				.findViewById(R.id.incorrect_password_textview);

		// The header strip and the new-account button take the theme's accent color from
		// Lounge.mTheme.
		ViewGroup top = (ViewGroup) view.findViewById(R.id.top);
		top.setBackgroundColor(Lounge.mTheme.mAccentColor);
		newAccountButton.setTextColor(Lounge.mTheme.mAccentColor);

		final String skipText = this.getString(R.string.skip);
		final String doneText = this.getString(R.string.done);

		// Один слушатель на оба поля
		InputTextWatcher textWatcher = new InputTextWatcher(this, skipText,
				doneText);
		emailEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);

		logo.setImageResource(R.drawable.lastfm_logo_red);
		// The logo is fixed at 56 by 35 dp, converted to pixels for the current screen density.
		logo.setLayoutParams(new LinearLayout.LayoutParams(helper.dipToPixels(Lounge.context, 56),
				helper.dipToPixels(Lounge.context, 35)));

		// Pressing the keyboard action in the password field is handled by
		// SearchEditorActionListener3, which receives this fragment.
		passwordEdit
				.setOnEditorActionListener(new SearchEditorActionListener3(this));

		title.setText(this.getResources().getString(
				R.string.connect_your_lastfm_account));
		newAccountButton.setVisibility(View.GONE);

		// Скрываем форму входа в аккаунт если unlocker не установлен
		if (Lounge.unlockerChecked == false) {
			ViewGroup unlockerWarning = (ViewGroup) view
					.findViewById(R.id.warning);
			unlockerWarning.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}

		return view;
	}
}
