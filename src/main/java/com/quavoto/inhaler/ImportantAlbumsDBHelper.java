/*
 * Opens the "ImportantAlbums" SQLite database, which holds one table per user name with the
 * columns mbid, name, image and artist. exists reports whether that user's table has a row
 * matching both the album name and the artist. onCreate runs only when the database file is first
 * created, so cr lets a caller create the table for another user in a database that already
 * exists.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ImportantAlbumsDBHelper extends SQLiteOpenHelper {
    String usr;
    public ImportantAlbumsDBHelper(Context context, String username) {
        super(context, "ImportantAlbums", null, 1);
        usr = username;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table() + " (" +
                "mbid TEXT, name TEXT, image TEXT, artist TEXT" +
                ");");
    }

    private String table(){
        // Quotes the user name as an SQL identifier and doubles any inner quote; example: a"b
        // becomes "a""b".
        return "\"" + String.valueOf(usr).replace("\"", "\"\"") + "\"";
    }

    public void cr(SQLiteDatabase db){
        onCreate(db);
    }
    public boolean exists(String album, String artist){
        boolean result = false;
        try {
            String q = "select 1 from "+table()+" where name=? and artist=?";
            // Values are bound as parameters. Any exception, such as this user's table not
            // existing yet, makes the method return false.
            Cursor cursor = getWritableDatabase().rawQuery(q, new String[]{album, artist});
            if(cursor.getCount()>0)
                result = true;
            cursor.close();
        } catch (Exception e) {}
        return result;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only the current user's table, discarding its rows.
        if(newVersion>oldVersion){
            db.execSQL("DROP TABLE IF EXISTS "+table());
            onCreate(db);
        }
    }
}
