/*
 * Removes a like from the selected wall post in the background, then lowers that row's like count
 * and clears its liked flag. onPreExecute copies the ids and position from the adapter's selection
 * fields on the UI thread, so later changes to those fields do not affect this run.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Notification;
import com.perm.kate.api.WallMessage;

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
        	helper.WriteDebug(String.valueOf(adapter.selectedId));
            // result stays null when the call throws, and that null is what keeps onPostExecute
            // from touching the row.
            result = adapter.requestHelper.wallDeleteLike(ownerId,itemId);
        } catch (Exception ex) {
        	helper.WriteDebug("Can't delete like. "+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // The item at position must hold a WallMessage in feedback, or the cast throws; the count drops by one,
        // e.g. 5 becomes 4.
        if (result!=null){
        	((WallMessage) ((Notification) adapter.getItem(position)).feedback).like_count--;
            ((WallMessage) ((Notification) adapter.getItem(position)).feedback).user_like = false;
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.itemId = adapter.selectedId;
		this.ownerId = ((WallMessage) ((Notification) adapter.getItem(adapter.selectedPosition)).feedback).to_id;
		this.position = adapter.selectedPosition;; 
	}
}
