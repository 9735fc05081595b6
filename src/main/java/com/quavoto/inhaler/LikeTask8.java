/*
 * Likes a wall item off the main thread through the API's repostWall call, then updates the
 * matching post in the activity's adapter. setLike copies its arguments into fields and stores the
 * returned id in likeId, which stays null if the call throws. applyLike changes the post only when
 * likeId is set, an adapter exists and the item was not already liked.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask8 extends AsyncTask<Object, Void, Void> {
	final ProfileActivity activity;
	private Long ownerId;
	private Long fromId;
	private Long itemId;
	String type;
	int position;
	boolean wasLiked;
	Long likeId;
	LikeTask8(ProfileActivity a){
		activity = a;
	}
	
	/**
	 * args must be, in order: the owner id and item id (Long), the adapter position (Integer), the
	 * type (String), the previous liked state (Boolean) and the sender id (Long).
	 */
	protected Void setLike(Object... args){
		ownerId = (Long)args[0];
		itemId = (Long)args[1];
		position = (Integer)args[2];
		type = (String)args[3];
		wasLiked = (Boolean)args[4];
		fromId = (Long)args[5];
		try {
			likeId = activity.apiClient.repostWall(ownerId,itemId,fromId,true,type,null,null);
		} catch (Exception e) {
			helper.WriteDebug("Can't set like. "+e.getMessage());
		}
		return null;
	}

	protected void applyLike(Void result) {
		super.onPostExecute(result);
		try{
			if (likeId!=null && activity.postsAdapter!=null && !wasLiked){
				// Each counter is raised only while its flag is false, and both flags are then
				// set, so a repeated call does not count twice. For example, repost_count goes from 4 to 5
				// once.
				if (!((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).user_reposted) ((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).repost_count++;
				if (!((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).user_like) ((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).like_count++;
				((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).user_reposted=true;
				((com.perm.kate.api.WallMessage)activity.postsAdapter.getItem(position)).user_like=true;
				// Redraws the list so the raised counters and flags show.
				activity.postsAdapter.notifyDataSetChanged();
			}
		} catch(Exception e){
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Object... arg0) {
		return setLike(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyLike(result);
	}

}
