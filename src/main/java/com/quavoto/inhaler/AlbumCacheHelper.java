/*
 * Keeps a SQLite database named "AlbumsCache" (version 1) with two kinds of table: an albums
 * registry of artist, name and image, and one table per album holding audio_id and audio_owner_id
 * pairs. The per-album table is named from the album set through the constructor or setAlbum. That
 * album must be set before onCreate runs, because with no album onCreate creates nothing. isCached
 * looks up a registry row by name and artist.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavoto.inhaler.LastfmApi.Album;

public class AlbumCacheHelper extends SQLiteOpenHelper
{
	Album album;

	public AlbumCacheHelper(Context context)
	{
		super(context, "AlbumsCache", null, 1);
	}

	public AlbumCacheHelper(Context context, Album album)
	{
		super(context, "AlbumsCache", null, 1);
		this.album = album;
	}

	public String buildTableName()
	{
		// Only letters survive, in any script. "AC/DC" with "Back in Black" gives "albacdcbackinblack",
		// and Cyrillic names keep their letters, so they do not all become "alb".
		String name = ("alb" + (album.artist.name + album.name).replaceAll("[^\\p{L} ]", "")).replace(" ", "").replace(".", "").replace("-", "").toLowerCase();
		helper.WriteDebug(name);
		return name;
	}

	public void createAlbumsTable(SQLiteDatabase db)
	{
		String albumRegistyTable = "CREATE TABLE IF NOT EXISTS albums (artist TEXT, name TEXT, image TEXT);";
		db.execSQL(albumRegistyTable);
	}

	public void setAlbum(Album album)
	{
		this.album = album;
	}

	public void setupDatabase(SQLiteDatabase db)
	{
		// Called directly because the framework runs onCreate only when the database file is first
		// made, so this also adds the current album's table to an existing database.
		this.onCreate(db);
		this.createAlbumsTable(db);
	}

	public boolean isCached(Album album)
	{
		boolean res = false;
		try
		{
			// Doubling single quotes keeps names such as "Rock 'n' Roll" inside the quoted SQL
			// literals.
			String name = album.name.replace("'", "''");
			String artist = album.artist.name.replace("'", "''");
			String sql = "select 1 from albums where name='" + name + "' and artist='" + artist + "'";
			// Any failure, such as the albums table not existing yet, is caught and reported as
			// not cached.
			Cursor c = this.getWritableDatabase().rawQuery(sql, null);
			res = c.getCount() > 0;
			c.close();
		}
		catch( Exception e )
		{
			res = false;
		}
		return res;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if( album != null )
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS " + buildTableName() + " (audio_id INTEGER, audio_owner_id INTEGER);");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops only the registry, then onCreate adds the per-album table if an album is set.
		if( newVersion > oldVersion )
		{
			db.execSQL("DROP TABLE IF EXISTS albums");
			onCreate(db);
		}
	}
}
