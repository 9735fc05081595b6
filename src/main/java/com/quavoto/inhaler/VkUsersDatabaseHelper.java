package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkUsersDatabaseHelper extends SQLiteOpenHelper {
    public VkUsersDatabaseHelper(Context context) {
        // Raising 334 triggers onUpgrade, which wipes the stored users.
        super(context, "vkUsers", null, 334);
    }

    public void createTables(SQLiteDatabase sqLiteDatabase) {
        onCreate(sqLiteDatabase);
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS users (uid INTEGER, first_name TEXT, last_name TEXT, photo TEXT);");
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
        // Drops the users table, then recreates it through the handle already open.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS users;");
        onCreate(sqLiteDatabase);
    }
}
