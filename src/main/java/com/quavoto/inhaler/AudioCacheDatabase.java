/*
 * Keeps a local SQLite table, music, that holds cached track metadata and file paths, and looks
 * tracks up by track id plus owner id. The table is built in onCreate and dropped and rebuilt when
 * the schema version rises. hasAudio only tests whether a row exists, while findAudio turns the
 * first matching row into an Audio marked as cached. Both lookups open the database on each call
 * and treat a failed query as a miss.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.perm.kate.api.Audio;

public class AudioCacheDatabase extends SQLiteOpenHelper {

	/**
	 * The database file is named "Cache" and is at schema version 1; raising that number makes
	 * onUpgrade run.
	 */
	public AudioCacheDatabase(Context context) {
		super(context, "Cache", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key, so the same id and owner_id pair can be stored more than once; the
		// lookups below match on both columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS music (" +
				"id INTEGER, " +
				"owner_id INTEGER, " +
				"artist TEXT, " +
				"title TEXT, " +
				"duration INTEGER, " +
				"url TEXT, " +
				"lyrics_id INTEGER, " +
				"album_id INTEGER, " +
				"genre_id INTEGER, " +
				"image_url TEXT, " +
				"small_image_url TEXT, " +
				"path TEXT" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Any upgrade throws away every cached row before the table is recreated.
			db.execSQL("DROP TABLE IF EXISTS music");
			onCreate(db);
		}
	}

	/**
	 * Lets a caller that already holds a database make sure the table exists; IF NOT EXISTS makes
	 * repeat calls harmless.
	 */
	public void createTable(SQLiteDatabase db) {
		onCreate(db);
	}

	public boolean hasAudio(long id, long owner_id) {
		boolean result = false;
		try {
			String query = "select 1 from music where id=" + id + " and owner_id=" + owner_id;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(query, null);
			int count = cursor.getCount();
			// One or more matching rows make the result true; select 1 fetches no column data,
			// only rows.
			result = (count > 0);
			cursor.close();
		} catch (Exception ignored) {
			// A failure to open the database or run the query reads as not cached.
			result = false;
		}
		return result;
	}

	public Audio findAudio(long id, long owner_id) {
		try {
			String query = "select * from music where id=" + id + " and owner_id=" + owner_id;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(query, null);
			int count = cursor.getCount();
			if (count > 0) {
				Audio audio = new Audio();
				if (cursor.moveToFirst()) {
					int id_Index = cursor.getColumnIndex("id");
					int owner_id_Index = cursor.getColumnIndex("owner_id");
					int artist_Index = cursor.getColumnIndex("artist");
					int title_Index = cursor.getColumnIndex("title");
					int duration_Index = cursor.getColumnIndex("duration");
					int url_Index = cursor.getColumnIndex("url");
					int lyrics_id_Index = cursor.getColumnIndex("lyrics_id");
					int album_id_Index = cursor.getColumnIndex("album_id");
					int genre_id_Index = cursor.getColumnIndex("genre_id");
					int image_url_Index = cursor.getColumnIndex("image_url");
					int small_image_url_Index = cursor.getColumnIndex("small_image_url");
					int path_Index = cursor.getColumnIndex("path");

					// If a column read throws, the fields set so far are kept and the rest stay at
					// Audio's defaults, and the object is still returned.
					try {
						audio.aid = cursor.getLong(id_Index);
						audio.owner_id = cursor.getLong(owner_id_Index);
						audio.artist = cursor.getString(artist_Index);
						audio.title = cursor.getString(title_Index);
						audio.duration = cursor.getInt(duration_Index);
						audio.url = cursor.getString(url_Index);
						audio.lyrics_id = cursor.getLong(lyrics_id_Index);
						audio.album_id = cursor.getLong(album_id_Index);
						audio.genre_id = cursor.getInt(genre_id_Index);
						audio.image_url = cursor.getString(image_url_Index);
						audio.small_image_url = cursor.getString(small_image_url_Index);
						audio.path = cursor.getString(path_Index);
						audio.cached = true;
					} catch (Exception ignored){}
				}
				cursor.close();
				return audio;
			}
			cursor.close();
		} catch (Exception ignored) {}
		// Reached when no row matches or the query itself fails.
		return null;
	}

}
