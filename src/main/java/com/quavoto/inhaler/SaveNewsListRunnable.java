package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Appends every item of the given list to the feed cache table, in list order, without clearing
 * the table first.
 */
class SaveNewsListRunnable implements Runnable {
	final NewsFragment2 fragment;
	final com.perm.kate.api.al list;
	
	SaveNewsListRunnable(NewsFragment2 parent,
			com.perm.kate.api.al s) {
		fragment = parent;
		list = s;
	}
	
	@Override
	public void run() {
		// One ContentValues is reused, and each pass sets every key, so no value carries over from
		// the prior row.
		ContentValues cv = new ContentValues();

		String tableName = "news" + String.valueOf(Session2.b);
		NewsFeedDbHelper newsFeed = new NewsFeedDbHelper(fragment.context, tableName);
		SQLiteDatabase db = newsFeed.getWritableDatabase();
		newsFeed.createTables(db);

		// A null list writes no rows.
		if (list != null) {

			for (int i = 0; i < list.a.size(); i++) {
				com.perm.kate.api.aj item = (com.perm.kate.api.aj) list.a.get(i);
				cv.put("unparsed", item.F);				
				cv.put("first_name", item.l);
				cv.put("last_name", item.m);
				cv.put("photo", item.n);				
				if (item.L) {
					cv.put("online", 1);
				} else {
					cv.put("online", 0);
				}
				cv.put("copy_owner_name", item.o_2);
				cv.put("group_name", item.p);
				cv.put("copy_date", item.r);
				cv.put("copy_photo", item.q);
				cv.put("signer_name", item.j);
				db.insert(tableName, null, cv);

			}
		}
		newsFeed.close();

	}
}
