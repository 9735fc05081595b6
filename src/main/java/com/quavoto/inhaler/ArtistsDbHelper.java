/*
 * Manages one per-user artist table in the "ImportantArtists" SQLite database, kept apart from the
 * album database: ensureTable creates it on demand, containsArtist checks a name, and onUpgrade
 * rebuilds it.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArtistsDbHelper extends SQLiteOpenHelper {

	String tableName;
	
	public ArtistsDbHelper(Context context, String tableName) {
		super(context, "ImportantArtists", null, 1);
		this.tableName = tableName;
	}
	
	/**
	 * Needed because SQLiteOpenHelper runs onCreate only when the database file is first created,
	 * not for each new user's table.
	 */
	public void ensureTable(SQLiteDatabase db) {
		onCreate(db);
	}
	
	public boolean containsArtist(String name) {
		boolean result = false;
		try {
			// Quotes are doubled, e.g. Rock'n'Roll becomes Rock''n''Roll; a null name or any other
			// failure returns false.
			String query = "select 1 from "+tableName+" where name='"+name.replace("'", "''")+"'";
			Cursor cursor = getWritableDatabase().rawQuery(query, null);
			result = cursor.getCount() > 0;
			cursor.close();
		}catch (Exception ex) {
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+" (mbid TEXT, name TEXT, image TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion>oldVersion) {
			// Drops only this table, discarding its rows.
			db.execSQL("DROP TABLE IF EXISTS "+tableName);
			onCreate(db);
		}
	}

}
