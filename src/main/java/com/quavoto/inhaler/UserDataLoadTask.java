/*
 * Shows a spinner dialog, sends params[0] through vkApi.setStatus on a background thread, then on
 * the UI thread writes the same text into statusText if the call succeeded and closes the dialog.
 * onPreExecute must run first because it creates the progressDialog that the post step cancels.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class UserDataLoadTask extends AsyncTask
{
	String userName;
	boolean success;
	ProgressDialog progressDialog;
	final ProfileFragment fragment;

	UserDataLoadTask(ProfileFragment fragment)
	{
		this.fragment = fragment;
		// Starts true and is then replaced by setStatus's result, or set to false on an exception.
		success = true;
	}

	protected Void loadUserData(Object params[])
	{
		// Kept in a field so the UI-thread step can show exactly the text that was sent.
		userName = (String) params[0];
		try
		{
			success = fragment.vkApi.setStatus(userName, (String) null);
		}
		catch (Exception exception)
		{
			success = false;
			helper.WriteDebug((new StringBuilder("Can't get user data. ")).append(
					exception.getMessage()).toString());
		}
		return null;
	}

	protected void applyUserData(Void result)
	{
		super.onPostExecute(result);
		try
		{
			// On failure statusText keeps its old text; only the dialog closes.
			if (success)
				fragment.statusText.setText(userName);
			progressDialog.cancel();
		}
		catch (Exception exception)
		{
			helper.WriteDebug((new StringBuilder(
					"Can't set user data. ")).append(
					exception.getMessage()).toString());
		}
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadUserData(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		applyUserData((Void) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setMessage(fragment.getActivity().getResources()
				.getString(R.string.plasewait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
}
