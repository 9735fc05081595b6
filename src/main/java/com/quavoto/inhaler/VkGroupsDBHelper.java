/*
 * Opens the "Groups" SQLite database at schema version 2 and creates a table named by the usr
 * string, holding group id, name, type, photo, start date and member count. Several usr values can
 * each have their own table in the same database.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkGroupsDBHelper extends SQLiteOpenHelper {
    String usr;

    public VkGroupsDBHelper(Context context, String u) {
        super(context, "Groups", null, 2);
        usr = u;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The usr value is concatenated in as the table name, so it must form a valid SQL
        // identifier; IF NOT EXISTS makes repeated calls harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + usr + "(gid INTEGER,name TEXT,type TEXT,photo TEXT,start_date INTEGER, members_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only creates a missing table and leaves existing tables and rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + usr + "(gid INTEGER,name TEXT,type TEXT,photo TEXT,start_date INTEGER,members_count INTEGER)");
    }

    /**
     * Lets callers create this usr's table in an already-open database, where onCreate will not
     * run again.
     */
    public void cr(SQLiteDatabase db) {
        onCreate(db);
    }
}
