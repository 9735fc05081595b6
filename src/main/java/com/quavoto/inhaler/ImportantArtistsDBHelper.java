/*
 * Opens the "ImportantArtists" SQLite database, which holds one table per user name with the
 * columns mbid, name and image. exists checks for a row by name alone. cr creates the current
 * user's table in an already existing database, because onCreate runs only when the file is first
 * made.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ImportantArtistsDBHelper extends SQLiteOpenHelper {
    String usr;
    public ImportantArtistsDBHelper(Context context, String username) {
        super(context, "ImportantArtists", null, 1);
        usr = username;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table() + " (" +
                "mbid TEXT, name TEXT, image TEXT" +
                ");");
    }

    private String table(){
        // Double quotes make any user name a valid table name; an inner quote is doubled, so x"y
        // becomes "x""y".
        return "\"" + String.valueOf(usr).replace("\"", "\"\"") + "\"";
    }

    public void cr(SQLiteDatabase db){
        onCreate(db);
    }
    public boolean exists(String name){
        boolean result = false;
        try {
            String q = "select 1 from "+table()+" where name=?";
            // Opening the database can trigger onCreate on first use. Any exception makes the
            // method report false.
            Cursor cursor = getWritableDatabase().rawQuery(q, new String[]{name});
            if(cursor.getCount()>0)
                result = true;
            cursor.close();
        } catch (Exception e) {}
        return result;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading wipes this user's artist table and creates it again empty.
        if(newVersion>oldVersion){
            db.execSQL("DROP TABLE IF EXISTS "+table());
            onCreate(db);
        }
    }
}
