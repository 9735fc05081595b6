package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class AccountDatabaseHelper extends SQLiteOpenHelper
{
	public String tableName;
	Context context;
	
	public AccountDatabaseHelper(Context context, String name) 
	{
		// The database name and version 335 are fixed, and the caller's name only picks the table.
		// Raising the version runs onUpgrade.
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
		// tableName is concatenated straight into SQL, so it must be a valid identifier. IF NOT
		// EXISTS makes repeat calls through createTable a no-op.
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
			ArrayList<String> tables = new ArrayList<String>();
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
					+ " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
			while (c.moveToNext())
				tables.add(c.getString(0));
			c.close();
			for (String t : tables)
				db.execSQL("DROP TABLE IF EXISTS \"" + t + "\"");
			onCreate(db);
		}
	}
}
