/*
 * Opens the "vk_groups" database at schema version 2 and creates a table whose name is chosen per
 * instance. The table has columns for group id, name, type, photo, start date, member count and an
 * admin flag.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GroupsDbHelper extends SQLiteOpenHelper {
    String tableName;

    public GroupsDbHelper(Context context, String tableName) {
        super(context, "vk_groups", null, 2);
        this.tableName = tableName;
    }

    /**
     * onCreate runs only when the database file is first made. A helper with a new table name must
     * call this to get its table in an existing file.
     */
    public void createTable(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(gid INTEGER,name TEXT,type TEXT,photo TEXT,start_date INTEGER, members_count INTEGER,is_admin INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds the table if it is absent. Existing tables keep their rows and
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(gid INTEGER,name TEXT,type TEXT,photo TEXT,start_date INTEGER,members_count INTEGER,is_admin INTEGER)");
    }
}
