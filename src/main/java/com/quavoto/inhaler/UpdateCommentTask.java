/*
 * Calls sendStickerWallComment for a comment on the fragment's post on a worker thread, behind a
 * spinner the user can cancel. updateComment reads a Boolean flag and an Integer comment id from
 * execute, and any of the listed exceptions clears success. onCommentUpdated runs
 * LoadCommentsTask2 and cancelEdit only on success, and cancels the dialog in both cases.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

class UpdateCommentTask extends AsyncTask<Object, Integer, Void>  {
	ProgressDialog progressDialog;
	boolean flag;
	int commentId;
	Boolean success = true;

	final VkExtendedPostFragment fragment;

	UpdateCommentTask (VkExtendedPostFragment f) {
		this.fragment = f;
	}

	/**
	 * Expects a Boolean then an Integer; both are unboxed before the try, so a null one throws
	 * outside it.
	 */
	protected Void updateComment(Object... comment) {
		flag = (Boolean) comment[0];
		commentId = (Integer) comment[1];

		try {
			if (false) {
				throw (com.perm.kate.api.KException) null;
			}
			fragment.api.sendStickerWallComment(Long.valueOf(fragment.ownerId), fragment.postId, commentId, flag);
		}
		catch (NullPointerException ex) {
			helper.WriteDebug("Can't add comment. " + ex.getMessage());
			success = false;
		}
		catch (com.perm.kate.api.KException ex) {
			ex.printStackTrace();
			success = false;
		}
		catch (MalformedURLException ex) {
			ex.printStackTrace();
			success = false;
		}
		catch (JSONException ex) {
			ex.printStackTrace();
			success = false;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			success = false;
		}
		return null;
	}

	protected void onCommentUpdated(Void album) {
		super.onPostExecute(album);
		try {
			if (success) {
				// A full reload shows the server's version of the updated comment.
				new LoadCommentsTask2(fragment, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				fragment.cancelEdit();
			}

			// Cancelled on both outcomes; a failure shows no message to the user.
			progressDialog.cancel();
		}
		catch (Exception ex) {
			helper.WriteError("FUCK!");
		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(fragment.getString(R.string.plasewait));
		progressDialog.setCancelable(true);
		progressDialog.show();
		fragment.hideEmojiKeyboard();
	}

	@Override
	protected Void doInBackground(Object... params) {

		return updateComment(params);
	}

	@Override
	protected void onPostExecute(Void album) {

		onCommentUpdated(album);
	}
}
