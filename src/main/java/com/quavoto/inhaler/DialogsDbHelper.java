/*
 * Opens the vkDialogs database and defines the cached-dialog table, whose name the caller
 * supplies. Its columns hold a dialog's message fields, sender, read state and, for chats, member
 * uids and photos, chat id and title. createTable runs the same IF NOT EXISTS statement, so a
 * table can be added to an already open database.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DialogsDbHelper extends SQLiteOpenHelper {
    String tableName;

    public DialogsDbHelper(Context context, String tableName) {
        super(context, "vkDialogs", null, 25);
        this.tableName = tableName;
    }

    public void createTable(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (mid INTEGER,"
                + "first_name TEXT, last_name TEXT,"
                + "photo TEXT, text TEXT,"
                + "date INTEGER,"
                + "isout INTEGER,"
                + "readstate INTEGER, "
                + "uid INTEGER, "
                + " online INTEGER, "
                + "ischat INTEGER, "
                + "chat_members_uids TEXT, "
                + "chat_members_photos TEXT, "
                + "chat_id INTEGER, "
                + "title TEXT, "
                + "unread INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version from 25 drops only the table named by this helper, losing its cached
        // rows, and recreates it empty.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        }
    }
}
