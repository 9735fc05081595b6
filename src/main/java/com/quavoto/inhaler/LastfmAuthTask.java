/*
 * Signs in to Last.fm on a background thread with the email and password typed into
 * LastfmLoginFragment, and stores the session and user info on that fragment. onPreExecute reads
 * the fields and shows progress on the UI thread, doInBackground forwards to login, and
 * onPostExecute forwards to showResult. showResult restores the form with an error message on
 * failure, or calls returnResult on the hosting AccountManagerActivity on success.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.LastfmApi.LastfmClient;

class LastfmAuthTask extends AsyncTask{
	String username;
	String password;
	/**
	 * Starts as true; only an exception thrown inside login clears it.
	 */
	boolean succeeded = true;
	final LastfmLoginFragment lastfmFragment;

	LastfmAuthTask(LastfmLoginFragment la) {
		this.lastfmFragment=la;
	}
	
	protected Void login(Void... params){
		LastfmClient l = new LastfmClient(Const.LASTFM_API_KEY,this.lastfmFragment.getActivity().getApplicationContext(),null);
		try {
			this.lastfmFragment.session = l.getMobileSession(username, password);
			// The user info is looked up by the name the session returns, so it must follow
			// getMobileSession. A failure in either call marks the login as failed.
			this.lastfmFragment.user = l.getUserInfo(this.lastfmFragment.session.getName());
		} catch (Exception e) {
			this.succeeded = false;
			helper.WriteError(e.getMessage());
		}

		return null;
	}
	
	protected void showResult(Void result){
		// Calls AsyncTask's base onPostExecute directly rather than this class's override, so
		// there is no recursion.
		super.onPostExecute(result);
		this.lastfmFragment.loggingIn = false;
		
		try {
			if (!succeeded) {
				this.lastfmFragment.mainLayout.setVisibility(View.VISIBLE);
				this.lastfmFragment.progressBar.setVisibility(View.GONE);
				this.lastfmFragment.title.setText(this.lastfmFragment.getResources().getString(R.string.connect_your_lastfm_account));
				this.lastfmFragment.incorrectPasswordText.setVisibility(View.VISIBLE);
			}
			else {
				((AccountManagerActivity) this.lastfmFragment.getActivity()).returnResult();
			}
		}
		catch (Exception ex) {
			helper.WriteError(ex.getMessage());
			
		}	
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.lastfmFragment.loggingIn = true;
		this.lastfmFragment.mainLayout.setVisibility(View.GONE);
		this.lastfmFragment.progressBar.setVisibility(View.VISIBLE);
		this.lastfmFragment.title.setText(this.lastfmFragment.getResources().getString(R.string.plasewait));
		// The credentials are copied here on the UI thread, because login runs off that thread and
		// cannot read the views.
		this.username = this.lastfmFragment.emailEdit.getText().toString();
		this.password = this.lastfmFragment.passwordEdit.getText().toString();
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return login((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((Void)result);
	}
}
