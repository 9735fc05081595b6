/*
 * SQLite helper for the "Cache" database, whose single music table stores audio metadata together
 * with a local path. get rebuilds an Audio marked as cached from the row that matches an id and
 * owner_id pair, and exists only checks whether such a row is present. Both open the writable
 * database and return null or false on any exception.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.perm.kate.api.Audio;

public class MusicCacheDBHelper extends SQLiteOpenHelper {

    public MusicCacheDBHelper(Context context) {
        // Database version 1; raising it makes onUpgrade drop the table along with its contents.
        super(context, "Cache", null, 1);

    }
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so the same id and owner pair can appear more
        // than once, and get reads only the first row.
        db.execSQL("CREATE TABLE IF NOT EXISTS music (id INTEGER, owner_id INTEGER, artist TEXT, title TEXT, duration INTEGER, url TEXT, lyrics_id INTEGER, album_id INTEGER, genre_id INTEGER, image_url TEXT, small_image_url TEXT, path TEXT);");

    }

    /**
     * Because the statement uses IF NOT EXISTS, calling this again leaves an existing table
     * unchanged.
     */
    public void cr(SQLiteDatabase db){
        this.onCreate(db);
    }

    public Audio get(long id, long owner_id){
        try {
            // The query is built by concatenating the two long values into the SQL text.
            String str = "select * from music where id=" + id + " and owner_id=" + owner_id;
            Cursor c = getWritableDatabase().rawQuery(str, null);
            // No matching row returns null rather than an empty Audio.
            boolean exists = c.getCount()>0;
            if (!exists) {
                c.close();
                return null;
            }
            Audio audio = new Audio();
            if (c.moveToFirst()) {

                int aid = c.getColumnIndex("id");
                int ownerid = c.getColumnIndex("owner_id");
                int artist_name = c.getColumnIndex("artist");
                int title = c.getColumnIndex("title");
                int dur = c.getColumnIndex("duration");
                int url = c.getColumnIndex("url");
                int lyrics_id = c.getColumnIndex("lyrics_id");
                int album_id = c.getColumnIndex("album_id");
                int genre_id = c.getColumnIndex("genre_id");
                int image_url = c.getColumnIndex("image_url");
                int small_image_url = c.getColumnIndex("small_image_url");
                int path = c.getColumnIndex("path");
                // If a column read throws, the partly filled Audio is still returned, with cached
                // left unset because that line comes last.
                try {
                    audio.aid = c.getLong(aid);
                    audio.owner_id = c.getLong(ownerid);
                    audio.artist = c.getString(artist_name);
                    audio.title = c.getString(title);
                    audio.duration = c.getInt(dur);
                    audio.url = c.getString(url);
                    audio.lyrics_id = c.getLong(lyrics_id);
                    audio.album_id = c.getLong(album_id);
                    audio.genre_id = c.getInt(genre_id);
                    audio.image_url = c.getString(image_url);
                    audio.small_image_url = c.getString(small_image_url);
                    audio.path = c.getString(path);
                    audio.cached = true;
                }
                catch (Exception e){
                }
            }
            c.close();
            return audio;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Selects a constant instead of the columns, so only the row count is used.
     */
    public boolean exists(long id, long owner_id){
        try {
            String str = "select 1 from music where id=" + id + " and owner_id=" + owner_id;
            Cursor c = getWritableDatabase().rawQuery(str, null);
            boolean exists = c.getCount()>0;
            c.close();
            return exists;
        }
        catch (Exception e){
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rise in version drops the table and recreates it empty.
        if (newVersion > oldVersion){
            db.execSQL("DROP TABLE IF EXISTS music");
            this.onCreate(db);
        }
    }
}
