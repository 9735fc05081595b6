/*
 * Runnable that appends every item of the given Newsfeed to the per-user cache table named news
 * plus Account.user_id, creating the tables first. Unlike SaveNewsRunnable, it deletes no existing
 * rows, so rows from repeated runs accumulate.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class SaveNewsListRunnable implements Runnable {
	final NewsFragment2 fragment;
	final com.perm.kate.api.Newsfeed list;
	
	SaveNewsListRunnable(NewsFragment2 parent,
			com.perm.kate.api.Newsfeed s) {
		fragment = parent;
		list = s;
	}
	
	@Override
	public void run() {
		// One ContentValues is reused for every row. All ten keys are set on each pass, so no
		// value carries over from the previous item.
		ContentValues cv = new ContentValues();

		String tableName = "news" + String.valueOf(Account.user_id);
		NewsFeedDbHelper newsFeed = new NewsFeedDbHelper(fragment.context, tableName);
		SQLiteDatabase db = newsFeed.getWritableDatabase();
		newsFeed.createTables(db);

		// With a null list the table is still opened and created, and nothing is written.
		if (list != null) {

			for (int i = 0; i < list.items.size(); i++) {
				com.perm.kate.api.NewsItem item = list.items.get(i);
				cv.put("unparsed", item.unparsedJSON);				
				cv.put("first_name", item.first_name);
				cv.put("last_name", item.last_name);
				cv.put("photo", item.photo_medium_rec);				
				// The boolean mainUserOnline is stored as the integer 1 or 0.
				if (item.mainUserOnline) {
					cv.put("online", 1);
				} else {
					cv.put("online", 0);
				}
				cv.put("copy_owner_name", item.copy_owner_name);
				cv.put("group_name", item.group_name);
				cv.put("copy_date", item.copy_date);
				cv.put("copy_photo", item.copy_photo);
				cv.put("signer_name", item.signerName);
				db.insert(tableName, null, cv);

			}
		}
		newsFeed.close();

	}
}
