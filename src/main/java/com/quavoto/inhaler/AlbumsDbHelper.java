/*
 * Manages one per-user album table inside the "ImportantAlbums" SQLite database: ensureTable
 * creates it on demand, containsAlbum checks for a name and artist pair, and onUpgrade drops and
 * rebuilds it.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlbumsDbHelper extends SQLiteOpenHelper {

	String tableName;
	
	public AlbumsDbHelper(Context context, String tableName) {
		super(context, "ImportantAlbums", null, 1);
		this.tableName = tableName;
	}
	
	/**
	 * SQLiteOpenHelper calls onCreate only when the database file is first made, so a table for
	 * another user id would not exist without this explicit call.
	 */
	public void ensureTable(SQLiteDatabase db) {
		onCreate(db);
	}
	
	public boolean containsAlbum(String albumName, String artistName) {
		boolean result = false;
		try {
			// Single quotes are doubled so they stay inside the SQL literal, e.g. Rock'n'Roll
			// becomes Rock''n''Roll.
			String query = "select 1 from "+tableName+" where name='"+albumName.replace("'", "''")+"' and artist='"+artistName.replace("'", "''")+"'";
			Cursor cursor = getWritableDatabase().rawQuery(query, null);
			result = cursor.getCount() > 0;
			cursor.close();
		}catch (Exception ex) {
		}
		// Any exception, including one from a null name, leaves the answer false.
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+" (mbid TEXT, name TEXT, image TEXT, artist TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion>oldVersion) {
			// Only this helper's table is dropped and recreated, so its rows are lost.
			db.execSQL("DROP TABLE IF EXISTS "+tableName);
			onCreate(db);
		}
	}

}
