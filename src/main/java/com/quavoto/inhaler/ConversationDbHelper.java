package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ConversationDbHelper extends SQLiteOpenHelper {
    public String tableName;
    Context context;

    public ConversationDbHelper(Context context, String tableName) {
        // Each Account.user_id gets its own database file; for example, user_id 42 uses
        // "conversations42". Raising the version from 35 makes onUpgrade run once on existing
        // files.
        super(context, "conversations"+Account.user_id, null, 35);
        this.context = context;
        this.tableName = tableName;
    }

    /**
     * onCreate runs only once for each file. Callers use this method to add more tables to the
     * same file.
     */
    public void createTable(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // tableName is joined into the SQL as is, so it must be a valid identifier. IF NOT EXISTS
        // lets this run again without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (message TEXT, read INTEGER);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Drops every table in the file (one per conversation), then recreates this one
            helper.dropAllTables(db);
            db.execSQL("CREATE TABLE "
                    + tableName
                    + " (message TEXT, read INTEGER);"
            );
        }
    }
}
