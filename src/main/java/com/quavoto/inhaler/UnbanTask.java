/*
 * Removes a ban in the background, then drops the matching row from one of SearchFragment's two
 * lists. onPreExecute shows a spinner dialog on the owner and sets showProgress. doInBackground
 * calls api.deleteBan and records any failure in success. onPostExecute removes the row or shows a
 * connection toast, then clears showProgress and cancels the dialog.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

public class UnbanTask extends AsyncTask<Object, Void, Void> {
	final SearchFragment owner;
	long userId;
	boolean success = true;
	int position;
 	boolean fromPrimaryList;
 	public UnbanTask(SearchFragment owner)
	{
		this.owner = owner;
	}
	protected Void unban(Object... params)
    {
		// Parameters must arrive in this order: a Long user id, an Integer position and a Boolean
		// list flag.
		userId = (Long)params[0];
		position = (Integer)params[1];
		fromPrimaryList = (Boolean)params[2];
		try
		{
				owner.api.deleteBan(userId);
		}	
		catch (Exception e)
		{
			success = false;
			helper.WriteDebug("ne mogu poluchit " + e.getMessage());
		}
		return null;
	}		
	@SuppressWarnings("deprecation")
	protected void finishUnban(Void result)
    {
		super.onPostExecute(result);
		try
		{
			if(success)
			{
				// A true flag removes the row from peopleFragment's adapter; false removes it from
				// groupsFragment's.
				if(fromPrimaryList)
				{
					owner.peopleFragment.adapter.remove(owner.peopleFragment.adapter.getItem(position));
					owner.peopleFragment.adapter.notifyDataSetChanged();
				}
				else
				{
					owner.groupsFragment.adapter.remove(owner.groupsFragment.adapter.getItem(position));
					owner.groupsFragment.adapter.notifyDataSetChanged();
				}
			}
			else
				Toast.makeText(owner.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();

			owner.showProgress = false;
			if (owner.progressDialog != null)
				owner.progressDialog.cancel();			
		}
		catch (Exception ex)
		{
			helper.WriteDebug("ne mogu udalit " + ex.getMessage());
			owner.showProgress = false;
			if (owner.progressDialog != null)
				owner.progressDialog.cancel();
		}
    }	
    @Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		owner.progressDialog = new ProgressDialog(owner.getActivity());
		owner.progressDialog.setMessage(owner.getActivity().getResources().getString(R.string.plasewait));
		owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.progressDialog.show();
		owner.showProgress = true;	
		
	}
	@Override
	protected Void doInBackground(Object... params) {
		return unban(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		finishUnban(result);
	}	
}
