/*
 * Opens the "vkUsers" SQLite database at schema version 333 and makes sure its users table,
 * holding a uid, names and a photo, exists.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkUsersDBHelper extends SQLiteOpenHelper {

	public VkUsersDBHelper(Context context) {
		super(context, "vkUsers", null, 333);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS users "
				+ "(uid INTEGER, first_name TEXT, last_name TEXT, photo TEXT);");
	}
	
	/**
	 * Lets callers create the table on an already opened database; IF NOT EXISTS makes repeated
	 * calls harmless.
	 */
	public void cr(SQLiteDatabase db){
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS users "
				+ "(uid INTEGER, first_name TEXT, last_name TEXT, photo TEXT);");
		onCreate(db);
	}
}
