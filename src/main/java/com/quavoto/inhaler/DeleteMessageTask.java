/*
 * Deletes one message in the background for a ProfileFragment. onPreExecute shows a blocking
 * spinner, deleteMessage calls vkApi.deleteMessage and records success, and onMessageDeleted
 * dismisses the spinner and then either drops the item at position from wallAdapter or shows an
 * error toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DeleteMessageTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Starts false and becomes true only when deleteMessage returns without throwing; the UI
		 * thread reads it to pick the outcome.
		 */
		Boolean success = false;
		long messageId;
		long peerId;
		int position;
		ProgressDialog progressDialog;

		DeleteMessageTask(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Object... params) {
			return deleteMessage(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onMessageDeleted(result);
		}

		/**
		 * Expects params as messageId (Long), peerId (Long), position (Integer), in that order; a
		 * different type or order throws ClassCastException outside the try.
		 */
		protected Void deleteMessage(Object... params) {
			messageId = (Long) params[0];
			peerId = (Long) params[1];
			position = (Integer) params[2];

			try {
				fragment.vkApi.deleteMessage(Long.valueOf(messageId), peerId);
				success = true;

			} catch (Exception ex) {

			}
			return null;
		}

		protected void onMessageDeleted(Void unused) {
			super.onPostExecute(unused);
			try {
				// progressDialog is created in onPreExecute, so cancelling here relies on that
				// call order; position must still index the same adapter item as when the task
				// started.
				progressDialog.cancel();
				if (success) {

					fragment.wallAdapter
							.remove(fragment.wallAdapter.getItem(position));
					fragment.wallAdapter.notifyDataSetChanged();
					 
				} else {
					Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(fragment.getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		
	}
