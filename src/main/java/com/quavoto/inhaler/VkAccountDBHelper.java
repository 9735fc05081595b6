package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkAccountDBHelper extends SQLiteOpenHelper {

    String uid;

    public VkAccountDBHelper(Context context, String uid) {
        super(context, uid, null, 1);
        this.uid = uid;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One database per account, holding one table of the same name ("u" + user id).
        db.execSQL("CREATE TABLE IF NOT EXISTS " + uid + " (token TEXT, first_name TEXT, last_name TEXT, photo TEXT, "
                + "friendsCount INTEGER, messagesCount INTEGER, photosCount INTEGER, videosCount INTEGER, notesCount INTEGER, "
                + "giftsCount INTEGER, eventsCount INTEGER, groupsCount INTEGER, notificationsCount INTEGER);");
    }

    public void cr(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
