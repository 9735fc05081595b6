/*
 * Keeps account rows in a table whose name is given to each instance, inside one shared SQLite
 * file at schema version 335. createTable lets a caller make this instance's table in an already
 * open database. The table is created on first open and again after any upgrade.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AccountDatabaseHelper extends SQLiteOpenHelper
{
	public String tableName;
	Context context;
	
	public AccountDatabaseHelper(Context context, String name) 
	{
		super(context, "vkAccounts", null, 335);
		tableName = name;
		this.context = context;
	}

	public void createTable(SQLiteDatabase db)
	{
		onCreate(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// CREATE TABLE IF NOT EXISTS makes a repeated createTable call a no-op when the table
		// already exists. The table name is spliced straight into the SQL.
		String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + 
			"token TEXT," +
			"first_name TEXT," +
			"last_name TEXT," +
			"photo TEXT," +
			" friendsCount INTEGER," +
			"messagesCount INTEGER," +
			"photosCount INTEGER," +
			"videosCount INTEGER," +
			"notesCount INTEGER," +
			"giftsCount INTEGER," +
			"eventsCount INTEGER," +
			"groupsCount INTEGER," +
			"notificationsCount INTEGER" +
		");";

		db.execSQL(CREATE_USERS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
	{
		// An upgrade drops every table in the file and recreates only this helper's table. No
		// data is migrated.
		if (newVersion > oldVersion)
		{
			helper.dropAllTables(db);
			onCreate(db);
		}
	}
}
