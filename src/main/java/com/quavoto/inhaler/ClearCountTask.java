/*
 * Marks notifications as viewed through the fragment's API off the UI thread, then zeroes the
 * shared Account.notificationsCount.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class ClearCountTask extends AsyncTask<Void, Void, Void> {
	final NewsFragment fragment;
	boolean hasMore=true;
	
	ClearCountTask(NewsFragment fragment) {
		this.fragment = fragment;
	}

	
    @Override
    protected Void doInBackground(Void... params) {
        try {
           hasMore = fragment.api.markNotificationsAsViewed();
        } catch (Exception ex) {
        	hasMore=false;
        	helper.WriteDebug("Can't get news messages. "+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        try {
            // This runs even when the API call threw, since doInBackground catches the exception
            // and returns normally, so the count is zeroed either way.
            Account.notificationsCount = 0;
        } catch (Exception ex) {}
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
