/*
 * Deletes the fragment's wall post on a worker thread behind a spinner that can't be dismissed,
 * then closes the activity. saveChanges sets success only if removeWallPost returns without
 * throwing. onSaveDone cancels the dialog and either finishes with RESULT_OK or shows an error
 * toast.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class SaveAndFinishTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog progressDialog;
	/**
	 * Starts false, unlike the other tasks, so only a completed removeWallPost call marks success.
	 */
	Boolean success = false;

	final VkExtendedPostFragment fragment;

	SaveAndFinishTask(VkExtendedPostFragment fragment) {
		this.fragment = fragment;
	}
	
	protected Void saveChanges(Void... albums) {
		try {
			// The post id and owner id come from the fragment; the execute arguments are ignored.
			fragment.api.removeWallPost(fragment.postId, fragment.ownerId);
			success = true;
		}
		catch (Exception ex) {

		}
		return null;
	}

	protected void onSaveDone(Void albums) {
		super.onPostExecute(albums);
		try {
			progressDialog.cancel();
			if (success){
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().finish();
			}
			else Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
		}
		catch (Exception ex) {

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
		// Not cancelable, so the user can't act until the result arrives.
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveChanges(params);
	}

	@Override
	protected void onPostExecute(Void albums) {
		onSaveDone(albums);
	}
}
