/*
 * Runnable that rewrites the per-user cache table from Account.newsfeed. It creates the tables
 * first, then inserts the leading items in reverse order.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Replaces the cached feed table for the current Account.user_id with the first 30 feed items at most.
 */
class SaveNewsRunnable implements Runnable {
	final NewsFragment2 fragment;
	
	SaveNewsRunnable(NewsFragment2 parent) {
		fragment = parent;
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
		
		// With a null feed the existing rows are kept, because the delete runs only when there is
		// a feed to write.
		if (Account.newsfeed != null) {
			db.delete(tableName, null, null);
			// j starts as the row count capped at 30, then drops to the last index. For example,
			// 12 items give j=11, so indexes 11 down to 0 are written, while 0 items give j=-1 and
			// no rows are written.
			int j = 30;
			if (j > Account.newsfeed.items.size())
				j = Account.newsfeed.items.size();
			j--;
			// Walking backward means the front item of the feed is inserted last.
			while (j != -1) {
				cv.put("unparsed", Account.newsfeed.items.get(j).unparsedJSON);
				cv.put("first_name", Account.newsfeed.items.get(j).first_name);
				cv.put("last_name", Account.newsfeed.items.get(j).last_name);
				cv.put("photo", Account.newsfeed.items.get(j).photo_medium_rec);
				
				if (Account.newsfeed.items.get(j).mainUserOnline) {
					cv.put("online", 1);
				} else {
					cv.put("online", 0);					
				}
				cv.put("copy_owner_name", Account.newsfeed.items.get(j).copy_owner_name);
				cv.put("group_name", Account.newsfeed.items.get(j).group_name);
				cv.put("copy_date", Account.newsfeed.items.get(j).copy_date);
				cv.put("copy_photo", Account.newsfeed.items.get(j).copy_photo);
				cv.put("signer_name", Account.newsfeed.items.get(j).signerName);
				
				db.insert(tableName, null, cv);
				j--;
			}
		}
		newsFeed.close();
	}
}
