/*
 * Posts to the owning group's wall in the background while a spinner dialog is shown, then reports
 * the outcome with a toast. onPreExecute builds the dialog, doInBackground calls addWallPost with
 * a Long id and an Integer list position, and onPostExecute hands off to showResult on the UI
 * thread. The success and position fields carry state from the worker step to showResult.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class AddWallPostTask extends AsyncTask
{
	final GroupProfileFragment	owner;
	Long						newPost;
	ProgressDialog				progressDialog;
	boolean						success;
	long						wallPostId;
	int							position;

	AddWallPostTask(final GroupProfileFragment owner)
	{
		this.owner = owner;
		success = true;
	}

	protected String addWallPost(Object params[])
	{
		// params must hold a Long then an Integer; these casts sit outside the try, so a wrong
		// type is never turned into success = false.
		wallPostId = ((Long) params[0]).longValue();
		position = ((Integer) params[1]).intValue();
		try
		{
			newPost = owner.api.createWallPost(Long.valueOf(owner.ownerId), null, null, null, null, null, Long.valueOf(wallPostId));
		}
		catch(Exception exception)
		{
			success = false;
			helper.WriteDebug((new StringBuilder()).append("Can't add wall post. ").append(exception.getMessage()).toString());
		}
		return null;
	}

	protected void showResult(String result)
	{
		super.onPostExecute(result);
		try
		{
			if(!success)
				Toast.makeText(owner.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			else
			{
				// On success the row at the stored position is dropped from the fragment's
				// adapter, so position must still index the same row as when the task started.
				owner.adapter.remove(owner.adapter.getItem(position));
				Toast.makeText(owner.getActivity(), R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
			}
			progressDialog.cancel();
		}
		catch(Exception exception)
		{
		}
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return addWallPost(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showResult((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new ProgressDialog(owner.getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
	}
}
