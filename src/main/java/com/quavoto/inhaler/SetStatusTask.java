/*
 * Sends a new group status to the API in the background while a spinner dialog covers the screen.
 * The dialog opens before the call, the call uses the group id from the fragment's arguments, and
 * on completion the result is reported and the dialog closed.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

class SetStatusTask extends AsyncTask<Object, Integer, Void> {
		String status;
		boolean success = true;
		ProgressDialog progressDialog;
		final EditGroupFragment fragment;


		SetStatusTask(EditGroupFragment editGroupFragment) {
			fragment = editGroupFragment;
		}


		@Override
		protected Void doInBackground(Object... params) {
						
				// The status text is the only parameter the confirm listener passes.
				status = (String) params[0];
				try {
					success = new com.perm.kate.api.Api(Account.access_token, Const.API_ID).setStatus(status, null, fragment.arguments.getLong("id"));
				} catch (Exception e) {
					// Any exception from the call is logged and marks the update as failed.
					success = false;
					helper.WriteError("Cant set status. "+e.getMessage());
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			try {
				if(success)
					fragment.getActivity().setResult(Activity.RESULT_OK);
				progressDialog.cancel();
			} catch (Exception e) { e.printStackTrace(); }
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(fragment.context);
			progressDialog.setMessage(fragment.context.getResources().getString(R.string.plasewait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}
	}
