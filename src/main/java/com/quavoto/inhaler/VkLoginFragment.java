package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.User;

/**
 * VK sign-in page of AccountManagerActivity: LoginTask sends the e-mail and password, then
 * LoginUserLoadTask fetches the user and the activity moves on.
 */
public class VkLoginFragment extends Fragment {
	TextView title;
	EditText emailField;
	EditText passwordField;
	ProgressBar progressBar;
	ViewGroup mainLayout;
	TextView incorrectPasswordView;
	String accountToken;
	User user;
	boolean loginInProgress = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_manager_vk_login, null);
		title = (TextView) view.findViewById(R.id.title);
		emailField = (EditText) view.findViewById(R.id.email_edit_text);
		passwordField = (EditText) view.findViewById(R.id.password_edit_text);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mainLayout = (ViewGroup) view.findViewById(R.id.main_layout);
		incorrectPasswordView = (TextView) view.findViewById(R.id.incorrect_password_textview);
		view.findViewById(R.id.top).setBackgroundColor(Lounge.mTheme.mAccentColor);
		passwordField.setOnEditorActionListener(new SearchEditorActionListener2(this));
		title.setText(R.string.set_up_your_vk_account);
		return view;
	}

	public void login() {
		submitLogin(null, null);
	}

	/** Signs in with the typed e-mail and password; the captcha pair is sent when both are given. */
	public void submitLogin(String captchaSid, String captchaKey) {
		if (!loginInProgress)
			new LoginTask(this, captchaSid, captchaKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public void showCaptcha(String captchaSid, String captchaImg) {
		View view = View.inflate(getActivity(), R.layout.captcha, null);
		EditText text = (EditText) view.findViewById(R.id.textView);
		ImageLoader.getInstance().displayImage(captchaImg, (ImageView) view.findViewById(R.id.imageView));
		new AlertDialog.Builder(getActivity()).setView(view)
				.setPositiveButton("OK", new TextInputListener(this, captchaSid, text))
				.setNegativeButton(R.string.cancel, new EmptyDialogListenerC(this)).show();
	}

	public void fetchUser(long uid) {
		new LoginUserLoadTask(this, uid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
