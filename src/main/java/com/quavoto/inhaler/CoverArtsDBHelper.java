/*
 * Opens the SQLite database "Covers" at schema version 3 with one table, arts, holding artist and
 * title text plus four cover text columns. Any version increase drops the table and recreates it
 * empty, and cr runs the same create statement on a database the caller supplies.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CoverArtsDBHelper extends SQLiteOpenHelper {

    public CoverArtsDBHelper(final Context context) {
        super(context, "Covers", null, 3);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement idempotent, so cr and onUpgrade can run it on a
        // database that already has the table.
        final String create = "CREATE TABLE IF NOT EXISTS arts (artist TEXT, title TEXT, cover_best TEXT, cover_medium TEXT, cover_low TEXT, cover_small TEXT);";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int old, final int newVersion) {
        if (newVersion > old) {
            // Rows stored under the previous version are discarded, not migrated.
            db.execSQL("DROP TABLE IF EXISTS arts");
            onCreate(db);
        }
    }

    public void cr(final SQLiteDatabase db) {
        onCreate(db);
    }
}
