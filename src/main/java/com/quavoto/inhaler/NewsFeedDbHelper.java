/*
 * Opens the shared "VkNewsFeed" SQLite database at schema version 4 and creates one table, named
 * by the caller, with ten text and integer columns.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NewsFeedDbHelper extends SQLiteOpenHelper {
	String tableName;
	
	public NewsFeedDbHelper(Context context, String table) {
		super(context, "VkNewsFeed", null, 4);
		tableName = table;
	}

	/**
	 * Lets callers create this helper's table on a database they already hold; IF NOT EXISTS makes
	 * repeat calls harmless.
	 */
	public void createTables(SQLiteDatabase db) {
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {	
		// The table name is concatenated into the SQL, so it must be a valid identifier.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+"("+"unparsed TEXT, first_name TEXT, last_name TEXT, photo TEXT, online INTEGER, "+
      "copy_owner_name TEXT, group_name TEXT, copy_date INTEGER, copy_photo TEXT, signer_name TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops every table in the shared database and recreates this helper's table, discarding stored rows.
		if (newVersion > oldVersion) {
			helper.dropAllTables(db);
			onCreate(db);
		}
	}
	

}
