/*
 * Stores audio track records in a SQLite table named list inside the database Sync, matched in
 * practice by the pair of id and owner_id. add inserts a row only when exists finds no row for
 * that pair, get and getFirstAudio turn a row back into an Audio marked cached, and remove deletes
 * by the same pair. Each public method opens the database through getWritableDatabase on every
 * call. Read failures are swallowed, so callers get false, null or a blank Audio instead of an
 * exception. A version bump drops the table and all its rows.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.perm.kate.api.Audio;

public class AudioSyncDBHelper extends SQLiteOpenHelper {

    public AudioSyncDBHelper(Context context) {
        super(context, "Sync", null, 1);  //3-й параметр - фабрика
        // версия базы 1
    }

    // создаем таблицу с полями
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run again through cr on an existing database without error.
        // The table has no key or unique constraint, so one row per (id, owner_id) depends on the
        // exists check in add.
        String str = "CREATE TABLE IF NOT EXISTS list (id INTEGER, owner_id INTEGER, artist TEXT, title TEXT, duration INTEGER, url TEXT, path TEXT);";
        db.execSQL(str);
    }

    /**
     * Re-runs the table creation on the given database; harmless when the table already exists.
     */
    public void cr(SQLiteDatabase db) {
        onCreate(db);
    }

    public void add(Audio src) {
        if (src != null) {
            // подключаемся к БД
            ContentValues cv = new ContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            // Adding the same track twice leaves a single row. The path column is never set here,
            // so new rows keep it NULL.
            if (!exists(src.aid, src.owner_id)) {
                cv.put("id", src.aid);
                cv.put("owner_id", src.owner_id);
                cv.put("artist", src.artist);
                cv.put("title", src.title);
                cv.put("duration", src.duration);
                cv.put("url", src.url);
                db.insert("list", null, cv);
            }
            db.close();
        }
    }

    public boolean remove(Audio src) {

        String where = "id=? and owner_id=?";

        String[] args = {String.valueOf(src.aid), String.valueOf(src.owner_id)};

        // подключаемся к БД
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed; any count above zero, including several
        // duplicates, counts as success.
        if (db.delete("list", where, args) > 0) {
            return true;
        } else
            return false;
    }

    public Audio getFirstAudio() {
        // Created before the query so that an empty table or a thrown exception still returns this
        // object with default fields rather than null.
        Audio audio = new Audio();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // With no selection and no ORDER BY, the first row is whatever order SQLite returns,
            // not a defined order such as insertion time.
            Cursor c = db.query("list", null, null, null, null, null, null);
            // ставим позицию курсора на первую строку выборки
            // если в выборке нет строк, вернется false
            // определяем номера столбцов по имени в выборке
            // получаем значения по номерам столбцов
            if (c.moveToFirst()) {
                int aid = c.getColumnIndex("id");
                int ownerid = c.getColumnIndex("owner_id");
                int artist_name = c.getColumnIndex("artist");
                int title = c.getColumnIndex("title");
                int dur = c.getColumnIndex("duration");
                int url = c.getColumnIndex("url");
                int path = c.getColumnIndex("path");

                audio.aid = c.getLong(aid);
                audio.owner_id = c.getLong(ownerid);
                audio.artist = c.getString(artist_name);
                audio.title = c.getString(title);
                audio.duration = c.getInt(dur);
                audio.url = c.getString(url);
                audio.path = c.getString(path);
                // Every row read back is flagged cached, since it came from the local table.
                audio.cached = true;
                c.close();
            }
            else {
                c.close();
            }
        }
        catch (Exception ex) {
        }
        return audio;
    }

    public Audio get(long id, long owner_id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Both values are longs, so the concatenated SQL holds only digits and an optional
            // minus sign.
            String query = "select * from list where id=" + id + " and owner_id=" + owner_id;
            Cursor c = db.rawQuery(query, null);

            boolean isExist;
            // Unlike getFirstAudio, this method returns null rather than a blank Audio when the
            // pair has no row.
            isExist = (c.getCount() > 0) ? true : false;

            if (isExist) {
                Audio audio = new Audio();
                if (c.moveToFirst()) {
                    int aid = c.getColumnIndex("id");
                    int ownerid = c.getColumnIndex("owner_id");
                    int artist_name = c.getColumnIndex("artist");
                    int title = c.getColumnIndex("title");
                    int dur = c.getColumnIndex("duration");
                    int url = c.getColumnIndex("url");
                    int path = c.getColumnIndex("path");

                    // If reading a column throws, the Audio is still returned with whatever fields
                    // were filled before the failure.
                    try {
                        audio.aid = c.getLong(aid);
                        audio.owner_id = c.getLong(ownerid);
                        audio.artist = c.getString(artist_name);
                        audio.title = c.getString(title);
                        audio.duration = c.getInt(dur);
                        audio.url = c.getString(url);
                        audio.path = c.getString(path);
                        audio.cached = true;
                    } catch (Exception ex) {
                    }
                }

                c.close();
                return audio;
            }
            c.close();
        }
        catch (Exception ex) {
        }
        // Reached when no row matches or when opening or querying the database throws.
        return null;
    }

    public boolean exists(long id, long owner_id) {

        boolean isExist = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Selecting the constant 1 is enough, since only the row count is used.
            String query = "select 1 from list where id=" + id + " and owner_id=" + owner_id;

            Cursor c = db.rawQuery(query, null);

            isExist = (c.getCount() > 0) ? true : false;
            c.close();
        } catch (Exception ex) {
        }
        return isExist;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored row and recreates an empty table; with version 1
        // passed in the constructor, this runs only once that number is raised.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS list");
            onCreate(db);
        }
    }
}
