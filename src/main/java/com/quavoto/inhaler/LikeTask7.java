/*
 * Sends a wall repost for a news item on a background thread and, on success, marks that item in
 * the newsfeed page as reposted and liked. Callers pass six arguments in a fixed order, and
 * sendLike stores them in fields for applyLikeResult to read on the UI thread. doInBackground and
 * onPostExecute only delegate.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask7 extends AsyncTask {
	Long likeId;
	int position;
	String hash;
	boolean unlike;
	private Long ownerId;
	private Long itemId;
	private Long ref;
    final SearchFragment2 fragment;


    LikeTask7(SearchFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return sendLike(objects);
    }

    @Override
    protected void onPostExecute(Object arg) {
        applyLikeResult((Void) arg);
    }
    protected Void sendLike(Object... args) {
        // The expected order is owner id, item id, adapter position, hash, unlike flag, ref. A
        // wrong type or fewer than six arguments throws before the request is made.
        ownerId = (Long)args[0];
        itemId = (Long)args[1];
        position = (Integer)args[2];
        hash = (String)args[3];
        unlike = (Boolean) args[4];
		ref=(Long)args[5];
        try {
		likeId = fragment.api.repostWall(ownerId, itemId,ref,true,hash,null,null);
	}
	catch(Exception ex){
		// On failure likeId stays null, which skips the list update.
		helper.WriteDebug("Can't set like. " + ex.getMessage());
	}	
 return null;	
}

	protected void applyLikeResult(Void arg) {
		super.onPostExecute(arg);
		try {
            // Nothing changes when the request failed, when the newsfeed page or its adapter is
            // gone, or when unlike was passed as true. Any other error is swallowed.
            if (fragment.fifthPage != null) {
                if (likeId != null && fragment.fifthPage.adapter != null && unlike == false) {
                    // Each counter is raised only if its flag was not yet set, and then both flags
                    // are set. For example, repost_count = 10 with user_reposted false becomes repost_count = 11 with user_reposted true, and a
                    // second run leaves repost_count at 11.
                    if (!((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).user_reposted)
                        ((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).repost_count++;
                    if (!((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).user_like)
                        ((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).like_count++;
                    ((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).user_reposted = true;
                    ((com.perm.kate.api.NewsItem) fragment.fifthPage.adapter.getItem(position)).user_like = true;
                    fragment.fifthPage.adapter.notifyDataSetChanged();
                }
            }
		}
		catch (Exception ex){
		}
	}

}
