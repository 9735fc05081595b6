/*
 * Deletes one wall post off the main thread while a spinner dialog that cannot be cancelled covers
 * the screen. doInBackground passes its arguments to deletePost, which calls the API and sets
 * deleted only when the call does not throw. onPostExecute then runs applyDelete, which closes the
 * dialog and either removes the post at the given adapter position or shows an error toast.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DeletePostTask2 extends AsyncTask<Object, Void, Void> {
	final ProfileActivity activity;
	long ownerId;
	long postId;
	ProgressDialog progress;
	Boolean deleted = false;
	int position;
	DeletePostTask2(ProfileActivity a){
		activity = a;
	}
	/**
	 * args must be, in order: the owner id (Long), the post id (Long) and the adapter position
	 * (Integer).
	 */
	protected Void deletePost(Object... args){
		ownerId = (Long)args[0];
		postId = (Long)args[1];
		position = (Integer)args[2];
		try {
			activity.apiClient.removeWallPost(Long.valueOf(ownerId), postId);
			deleted = true;
		} catch (Exception e) {
		}
		return null;
	}
	protected void applyDelete(Void result) {
		super.onPostExecute(result);
		try {
			progress.cancel();
			if (deleted){
				activity.postsAdapter.remove(activity.postsAdapter.getItem(position));
				activity.postsAdapter.notifyDataSetChanged();
 			} else {

					Toast.makeText(activity.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
		}
	}
	
@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress=new ProgressDialog(activity.context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(activity.context.getResources().getString(R.string.plasewait));
		progress.setCancelable(false);
		progress.show();
		
	}
	@Override
	protected Void doInBackground(Object... arg0) {
		return deletePost(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyDelete(result);
	}
}
