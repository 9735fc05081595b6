/*
 * Manages the "AlbumsCache" database at version 1, which holds a main albums table (artist, name,
 * image) plus one table per cached album of audio_id and audio_owner_id pairs. The per-album table
 * is named by getName from the current album. That album must therefore be set, through the
 * constructor or setAlbum, before onCreate or cr can create it. cr creates both kinds of table,
 * and exists looks up an album in the main table.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavoto.inhaler.LastfmApi.Album;

class AlbumcCacheDBHelper extends SQLiteOpenHelper {
    Album album;

    public AlbumcCacheDBHelper(Context context, Album album) {
        super(context, "AlbumsCache", null, 1);
        this.album = album;
    }

    /**
     * Without an album, onCreate creates nothing until setAlbum is called and cr runs.
     */
    public AlbumcCacheDBHelper(Context context) {
        super(context, "AlbumsCache", null, 1);
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * Keeps only letters of any script and spaces, then drops spaces and lowercases. "Daft Punk" +
     * "Discovery" gives "albdaftpunkdiscovery". Non-Latin letters are kept, so names without
     * ASCII letters do not all map to "alb".
     */
    public String getName() {
        String name = "alb"
                + (album.artist.name + album.name).replaceAll("[^\\p{L} ]", "")
                .replace(" ", "").replace(".", "").replace("-", "").toLowerCase();
        helper.WriteError(name);
        return name;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Skipped when no album is set, because getName would otherwise read a null album.
        if (album != null)
            db.execSQL("CREATE TABLE IF NOT EXISTS " + getName() + " (audio_id INTEGER, audio_owner_id INTEGER);");
    }

    public void createMainTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS albums (artist TEXT, name TEXT, image TEXT);");
    }

    /**
     * Creating the tables here with IF NOT EXISTS makes repeated calls harmless and covers a
     * database that was already created.
     */
    public void cr(SQLiteDatabase db) {
        onCreate(db);
        createMainTable(db);
    }


    public boolean exists(Album alb) {
        boolean exists;
        try {
            // Quotes are doubled so names containing apostrophes stay inside the SQL string
            // literals.
            String query = "select 1 from albums where name='"
                    + alb.name.replace("'", "''") + "' and artist='"
                    + alb.artist.name.replace("'", "''") + "'";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(query, null);
            exists = (c.getCount() > 0);
            c.close();
        } catch (Exception e) {
            // Any failure, including a missing albums table, is reported as not cached.
            exists = false;
        }
        return exists;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The dropped albums table is not recreated here; it comes back on the next
        // createMainTable or cr call.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS albums");
            onCreate(db);
        }
    }
}
