/*
 * Reposts a wall post through the fragment's api in the background and, unless told to skip, marks
 * the matching item in the comments page as reposted and liked. Parameters arrive as owner id,
 * item id, position, comment, skip flag and reply id, in that order.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class SetLikeTask3 extends AsyncTask {

	final GroupsFragment owner;
	Long likeId;
	int position;
	private Long ownerId, itemId;
	String comment;
	boolean skipUpdate;
	private Long replyId;
	SetLikeTask3(GroupsFragment owner) {
		super();
        this.owner = owner;
	}
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

		@Override
		protected Void doInBackground(Object... params) {
			ownerId = (Long) params[0];
			itemId = (Long) params[1];
			position = (Integer) params[2];
			comment = (String) params[3];
			skipUpdate=(Boolean)params[4];
			replyId=(Long)params[5];
			try {
				// On failure likeId stays null, which keeps onPostExecute from touching the
				// adapter.
				likeId = owner.api.repostWall(ownerId, itemId, replyId, true,comment, null, null);
			} catch (Exception ex) {
				helper.WriteError("Can't set like. " + ex.getMessage());
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try{
			if (owner.feedFragment!= null&& likeId != null && owner.feedFragment.adapter!= null&&!skipUpdate) {
			    // Counts rise only when the flag was still false, so a repeat repost does not
			    // count twice: repost_count 4 with user_reposted false becomes 5, while like_count
			    // 10 with user_like true stays 10.
			    if (!((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).user_reposted){((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).repost_count++;}
		        if (!((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).user_like){((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).like_count++;}
		        ((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).user_reposted=true;
		        ((com.perm.kate.api.NewsItem) owner.feedFragment.adapter.getItem(position)).user_like=true;
		        owner.feedFragment.adapter.notifyDataSetChanged();
			}

			
		}catch(Exception ex){}
		}

	}
