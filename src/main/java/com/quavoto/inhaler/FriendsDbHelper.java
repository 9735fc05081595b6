/*
 * Defines a SQLite open helper for the database file cfriends at version 5, holding one table of
 * friend rows whose name the caller supplies. createTables runs the same CREATE statement on a
 * database the caller already has open.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FriendsDbHelper extends SQLiteOpenHelper {

	String tableName;
	Context context;

	public FriendsDbHelper(Context context, String tableName) {
		super(context, "cfriends", null, 5);
		this.tableName = tableName;
		this.context = context;
	}

	public void createTables(SQLiteDatabase db) {
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run again on an existing table without error, as createTables
		// does; the table name is concatenated unquoted, so it must be a valid SQL identifier.
		String query = "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ "(uid INTEGER,"
				+ "first_name TEXT,"
				+ "last_name TEXT,"
				+ "online INTEGER,"
				+ "online_mobile INTEGER,"
				+ "online_app INTEGER,"
				+ "photo_medium TEXT,"
				+ "photo_big TEXT,"
				+ "birthdate TEXT,"
				+ "photo_small TEXT,"
				+ "status TEXT);";
		
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// any version increase drops every table in the file and then recreates
		// only this helper's table
		if (oldVersion < newVersion) {
			helper.dropAllTables(db);
			onCreate(db);
		}
	}
}
