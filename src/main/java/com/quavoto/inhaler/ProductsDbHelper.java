/*
 * Opens the "Products" SQLite database at version 1 and ensures that a one-column json TEXT table
 * named tableName exists. createTable, onCreate and onUpgrade all run the same CREATE TABLE IF NOT
 * EXISTS statement, so repeated calls keep existing rows.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ProductsDbHelper extends SQLiteOpenHelper {
    public String tableName;

    public ProductsDbHelper(Context context, String tableName) {
        super(context, "Products", null, 1);
        this.tableName = tableName;
    }

    public void createTable(SQLiteDatabase db){
        onCreate(db);
    }

    public void onCreate(SQLiteDatabase db) {

        // For tableName "cart" this runs "CREATE TABLE IF NOT EXISTS cart (json TEXT);".
        db.execSQL("CREATE TABLE IF NOT EXISTS" + " " + tableName + " (json TEXT);") ;

    }  

    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
