/*
 * Deletes one message through the fragment's API client off the UI thread while a cancelable
 * spinner is shown. The id is copied from fragment.offset in onPreExecute, which runs before the
 * background work, so the value the confirm listener set is the one used. On success the first
 * adapter row with that mid is removed; on failure a connection toast is shown.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DeleteDialogTask2 extends AsyncTask<Void, Void, Void> {
	boolean success = true;
	ProgressDialog progressDialog;
	Long dialogId;
	
	final DialogsFragment2 fragment;
	
	DeleteDialogTask2(DialogsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialogId = fragment.offset;

		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(fragment.getActivity().getResources()
				.getString(R.string.plasewait));
		progressDialog.setCancelable(true);
		progressDialog.show();		
	}

	@Override
	protected Void doInBackground(Void... none) {
		try {
			// Any exception from the call marks the deletion as failed, and it is logged.
			fragment.api.deleteMessage(dialogId);
		} catch (Exception ex) {
			success = false;
			helper.WriteDebug("can't delete dialog. " + ex.getMessage());
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				// The loop stops after the first matching row, so at most one row is removed.
				for (int i = 0; i < fragment.adapter.getCount(); i++) {
					if ((fragment.adapter
							.getItem(i)).mid == dialogId) {
						fragment.adapter.remove(fragment.adapter.getItem(i));
						break;
					}
				}
			} else {
				Toast.makeText(fragment.getActivity(),
						R.string.checkyourconnection, Toast.LENGTH_SHORT)
						.show();
			}
			progressDialog.cancel();
		} catch (Exception ex) {
		}
	}
}
