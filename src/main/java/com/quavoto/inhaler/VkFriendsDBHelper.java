/*
 * Opens the "Friends" SQLite database at version 2. Each user has a table named by the usr string,
 * with columns for id, names, online flags and a photo URL. onCreate and onUpgrade both use CREATE
 * TABLE IF NOT EXISTS, so an upgrade keeps existing rows. cr runs the same statement on an
 * already-open database, because onCreate runs only when the database file is first created.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkFriendsDBHelper extends SQLiteOpenHelper {
	String usr;

	public VkFriendsDBHelper(Context context, String u) {
		super(context, "Friends", null, 2);
		usr = u;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ usr
				+ "(uid INTEGER,first_name TEXT,last_name TEXT,online INTEGER,online_mobile INTEGER,online_app INTEGER,photo_medium TEXT);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ usr
				+ "(uid INTEGER,first_name TEXT,last_name TEXT,online INTEGER,online_mobile INTEGER,online_app INTEGER,photo_medium TEXT);");
	}

	public void cr(SQLiteDatabase db) {
		onCreate(db);
	}
}
