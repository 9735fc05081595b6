/*
 * Opens the shared VkNewsFeed SQLite database at version 4, which holds one newsfeed table per
 * user named by the user string given to the constructor. cr creates that table on an already open
 * database, because onCreate runs only when the file is first made.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkNewsFeedDBHelper extends SQLiteOpenHelper {
	String usr;

	public VkNewsFeedDBHelper(Context context, String user) { 
		super(context, "VkNewsFeed", null, 4); 
		usr = user;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + usr + "" + "(unparsed TEXT, first_name TEXT, last_name TEXT, photo TEXT, online INTEGER, copy_owner_name TEXT, group_name TEXT, copy_date INTEGER, copy_photo TEXT, signer_name TEXT);"); 
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version bump drops every table in the shared database and recreates the current user's table empty.
		if(newVersion > oldVersion) {
		    helper.dropAllTables(db);
		    onCreate(db);
		}
	}
	
	public void cr(SQLiteDatabase db){
		onCreate(db);
	}

}
