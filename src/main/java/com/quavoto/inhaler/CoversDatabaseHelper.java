/*
 * Opens the SQLite database named Covers and creates its single arts table, one row per artist and
 * title with four cover text columns. createTables lets callers create the table on demand, and
 * any version increase drops and rebuilds the table, so stored rows are discarded.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CoversDatabaseHelper extends SQLiteOpenHelper {
    public static final int VERSION = 3;
    public CoversDatabaseHelper(Context context) {
        super(context, "Covers", null, VERSION);
    }

    public void createTables(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets both createTables and onCreate run against a database that already
        // has the table without failing.
        final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + "arts"
                + " (artist TEXT, title TEXT, cover_best TEXT, cover_medium TEXT, cover_low TEXT, cover_small TEXT);";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //migration
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS arts");
            onCreate(db);
        }
    }
}
