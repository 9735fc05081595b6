package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

/**
 * Loads the user with the fragment's access token, then moves account setup to the next page or
 * shows an error.
 */
class LoginUserLoadTask extends AsyncTask<Void, Void, Void> {
	final VkLoginFragment fragment;
	boolean success = true;
	boolean allowed = true;
	boolean validationRequired = false;
	long userId;

	public LoginUserLoadTask(VkLoginFragment loginFragment, long id) {
		this.fragment = loginFragment;
		this.userId = id;
	}

	protected Void loadUser(Void noargs[]) {

		try {
			// If the package version cannot be read, versionCode stays 0 and the load still goes
			// ahead.
			int versionCode = 0;
			try{
				versionCode = this.fragment.getActivity().getPackageManager()
						.getPackageInfo(this.fragment.getActivity().getPackageName(), 0).versionCode;
			} catch(Exception ex){ex.printStackTrace();}
			com.perm.kate.api.Api client = new com.perm.kate.api.Api(this.fragment.accountToken, Const.API_ID);
			this.fragment.user = client.getUser((Long) this.userId, (String) null);
		} catch (Exception error) {
			success = false;
			// Code 884 clears allowed and code 17 sets validationRequired; any other error only
			// clears success.
			if (error instanceof com.perm.kate.api.KException) {
				com.perm.kate.api.KException exception = (com.perm.kate.api.KException) error;
				if (exception.error_code == 884)
					allowed = false;
				else if (exception.error_code == 17)
					validationRequired = true;
			}
			helper.WriteError(error.getMessage());
		}
		return null;
	}

	protected void handleResult(Void v) {
		// Called from onPostExecute, which delegates here, so the super call is made in this
		// method.
		super.onPostExecute(v);
		// Reset before the try, so loading is cleared even if a view update throws.
		this.fragment.loginInProgress = false;
		try {
			this.fragment.mainLayout.setVisibility(View.VISIBLE);
			this.fragment.progressBar.setVisibility(View.GONE);
			this.fragment.title.setText(this.fragment.getResources().getString(R.string.set_up_your_vk_account));
			if (success)
				((AccountManagerActivity) this.fragment.getActivity()).nextPage();
			// When not allowed, the token and userId are cleared so neither is reused.
			if (!allowed) {
				this.fragment.incorrectPasswordView.setVisibility(View.VISIBLE);
				this.fragment.incorrectPasswordView.setText(R.string.not_allowed_to_use);
				this.fragment.accountToken = null;
				this.userId = 0L;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... noargs) {
		return this.loadUser(noargs);
	}

	@Override
	protected void onPostExecute(Void v) {
		this.handleResult(v);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.fragment.loginInProgress = true;

		try {
			this.fragment.mainLayout.setVisibility(View.GONE);
			this.fragment.progressBar.setVisibility(View.VISIBLE);
			this.fragment.title.setText(this.fragment.getResources().getString(R.string.plasewait));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
