/*
 * Opens a per-account SQLite database, named with Account.user_id, holding a single-column message
 * table named by the uid given; an upgrade drops all tables and creates only that one.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VkConversationDBHelper extends SQLiteOpenHelper {
	Context context;
public String uid;

public VkConversationDBHelper(Context context, String u) {
	super(context, "conversations"+String.valueOf(Account.user_id), null, 34);
	this.context=context;
	uid=u;
}
@Override
public void onCreate(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE IF NOT EXISTS "+uid+" (message TEXT);");
}

/**
 * Runs the same CREATE TABLE IF NOT EXISTS, so it has no effect when the table already exists.
 */
public void cr(SQLiteDatabase db) {
	onCreate(db);
}
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	if (oldVersion < newVersion) {

		// drop previous tables and create new
		helper.dropAllTables(db);

		db.execSQL("CREATE TABLE " + uid + " (message TEXT);");
	}
}
}
