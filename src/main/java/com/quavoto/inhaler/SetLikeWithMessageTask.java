/*
 * Calls the adapter's requestHelper.wallAddLike with the message typed in the repost dialog on a
 * background thread. onPreExecute first copies the item id, owner id, position and message from
 * the adapter's shared selection fields on the UI thread.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Notification;
import com.perm.kate.api.WallMessage;

class SetLikeWithMessageTask extends AsyncTask<Long, Void, Void> {
	
	Long result;
	private Long itemId;
	private String message;
	private Long ownerId;
	private int position;
	final ActivityFeedAdapter adapter;
	
	SetLikeWithMessageTask(ActivityFeedAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    protected Void doInBackground(Long... params) {
        try {
        	helper.WriteDebug(String.valueOf(adapter.selectedId));
            result = adapter.requestHelper.wallAddLike(ownerId,itemId, true, message, null, null);
        } catch (Exception ex) {
        	helper.WriteDebug("Can't set like. "+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // On success only the list is redrawn; no row data is changed here.
        if (result!=null){
        	adapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.itemId = adapter.selectedId;
		// ownerId comes from the to_id of the WallMessage in the selected row's feedback, so that
		// row must hold a WallMessage or the cast throws.
		this.ownerId = ((WallMessage) ((Notification) adapter.getItem(adapter.selectedPosition)).feedback).to_id;
		this.position = adapter.selectedPosition;
		this.message = adapter.lastTitle;
	}
}
