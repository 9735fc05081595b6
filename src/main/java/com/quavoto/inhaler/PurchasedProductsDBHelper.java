/*
 * Opens the "Products" SQLite database at version 1 and creates a table named by uid with one json
 * TEXT column. SQLiteOpenHelper calls onCreate only on first creation, so cr and onUpgrade rerun
 * that idempotent CREATE.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PurchasedProductsDBHelper extends SQLiteOpenHelper{

    public String uid;

    public PurchasedProductsDBHelper(Context context, String uid) {
        super(context, "Products", null, 1);
        this.uid = uid;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+uid+" (json TEXT);");
    }

    public void cr(SQLiteDatabase db){
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
