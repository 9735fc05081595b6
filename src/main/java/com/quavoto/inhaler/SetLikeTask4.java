/*
 * Likes a wall post off the UI thread through the adapter's requestHelper, taking owner id, item
 * id and row position as params, and updates that row once the call returns a result.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Notification;
import com.perm.kate.api.WallMessage;

class SetLikeTask4 extends AsyncTask<Object, Void, Void> {
	
	Long result;
	private Long itemId;
	private Long ownerId;
	private int position;
	final ActivityFeedAdapter adapter;
	
	SetLikeTask4(ActivityFeedAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    protected Void doInBackground(Object... params) {
    	// The casts need a Long, a Long and an Integer in that order; a wrong type or fewer than
    	// three params throws here, outside the try block.
    	ownerId = (Long) params[0];
    	itemId = (Long) params[1];
    	position = (Integer) params[2];
        try {
        	helper.WriteDebug(String.valueOf(adapter.selectedId));
            result = adapter.requestHelper.wallAddLike(ownerId,itemId, false, null, null, null);
        } catch (Exception ex) {
        	helper.WriteDebug("Can't set like. "+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // On success the like count rises by one, e.g. 4 becomes 5, and user_like marks the item as liked.
        if (result!=null){
        	((WallMessage) ((Notification) adapter.getItem(position)).feedback).like_count++;
            ((WallMessage) ((Notification) adapter.getItem(position)).feedback).user_like = true;
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
