/*
 * Opens a SQLite file per user, named from Account.user_id, at schema version 8, and works on one
 * table named at construction. onCreate creates nothing, so tables are made elsewhere. tableExists
 * checks sqlite_master, and deleteRow removes a row by id and drops the table once it is empty.
 * Opening a file with an older version runs onUpgrade, which drops all its tables.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TableDatabaseHelper extends SQLiteOpenHelper {
	public String tableName;
	Context context;

	public TableDatabaseHelper(Context context, String tableName) {
		// The user id is read once here, so each user gets a separate database file.
		super(context, "uns"+String.valueOf(Account.user_id), null, 8);
		this.context = context;
		this.tableName = tableName;
	}

	// Deletes the row and drops the table once it is empty; returns the remaining row count
	public int deleteRow(int id) {
		SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + tableName + " where id='"+id+"'");
        Cursor cur = db.rawQuery("select * from "+tableName, null);
        int count = cur.getCount();
        cur.close();
        // Example: deleting the only remaining row leaves count 0, so the table is dropped and the
        // caller gets 0.
        if(count == 0)
        	db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.close();
        return count;
	}

	@Override	public void onCreate(SQLiteDatabase db) {

	}

	public void createTables(SQLiteDatabase db) {
		// onCreate is empty, so this call does nothing.
		onCreate(db);
	}

	public boolean tableExists(){
		try {
			SQLiteDatabase db = getWritableDatabase();
		    Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'", null);
		    if(cursor!=null) {
		        // Any matching sqlite_master row means the table exists; errors are logged and
		        // reported as false.
		        if(cursor.getCount()>0) {
		            cursor.close();
		            return true;
		        }
		        cursor.close();
		    }
		    db.close();
		}
	    catch(Exception ex) {
	    	helper.WriteError("Error: "+ex.getMessage());
	    }
	    return false;
	}

	@Override	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version drops every table in this user's file rather than migrating it.
		if (oldVersion < newVersion)
			helper.dropAllTables(db);
	}
}
