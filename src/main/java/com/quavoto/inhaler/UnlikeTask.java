package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.ao;
import com.perm.kate.api.bq;

/**
 * Removes a like from the adapter's selected item and, on success, updates that feed row in place.
 */
class UnlikeTask extends AsyncTask<Void, Void, Void> {
	
	Long result;
	private Long itemId;
	private Long ownerId;
	private int position;
	final ActivityFeedAdapter adapter;
	
	UnlikeTask(ActivityFeedAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    protected Void doInBackground(Void... params) {
        try {
        	Utils.log(String.valueOf(adapter.selectedId));
            // Any failure is logged and leaves result null, so onPostExecute changes nothing.
            result = adapter.requestHelper.e(ownerId,itemId);
        } catch (Exception ex) {
        	Utils.log("Can't delete like. "+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // The item at position must hold a bq in d, or the cast throws; the count drops by one,
        // e.g. 5 becomes 4.
        if (result!=null){
        	((bq) ((ao) adapter.getItem(position)).d).o--;
            ((bq) ((ao) adapter.getItem(position)).d).p = false;
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Copied on the UI thread before doInBackground, so a later selection does not change this
		// task's target.
		this.itemId = adapter.selectedId;
		this.position = adapter.selectedPosition;; 
	}
}
