/*
 * Creates and rebuilds one table per user string inside a single SQLite database named vkDialogs,
 * so several accounts share one database file. Each table holds a conversation list: the last
 * message, the peer or chat details and the unread counts.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkConversationsDBHelper extends SQLiteOpenHelper{
	
	String usr;

	public VkConversationsDBHelper(Context context, String user) {
	     super(context, "vkDialogs", null, 25);
	     usr = user;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " 
				+ usr + " (" + "mid INTEGER," + "first_name TEXT, "
				+ "last_name TEXT," + "photo TEXT, " + "text TEXT,"
				+ "date INTEGER," + "isout INTEGER," + "readstate INTEGER, "
				+ "uid INTEGER, " + " online INTEGER, " + "ischat INTEGER, "
				+ "chat_members_uids TEXT, " + "chat_members_photos TEXT, "
				+ "chat_id INTEGER, " + "title TEXT, "
				+ "unread INTEGER);");
	}
	
	/**
	 * onCreate runs only when the database file is first created, so cr lets callers add the table
	 * for another user later. The IF NOT EXISTS clause makes repeated calls harmless.
	 */
	public void cr(SQLiteDatabase db){
		onCreate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// A version bump drops and rebuilds only the table named by this helper's usr, and any
			// other user's table keeps its old schema.
			db.execSQL("DROP TABLE IF EXISTS " + usr);
			onCreate(db);
		}
	}

}
