package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.perm.kate.api.User;

/**
 * Writes Session2.friends into a per-account SQLite table on a worker thread, replacing all
 * earlier rows.
 */
class SaveFriendsToDbTask extends AsyncTask<Void, Void, Void> {
    final FriendsTabsFragment fragment;

    SaveFriendsToDbTask(FriendsTabsFragment f) {
        super();
        this.fragment = f;
    }

    protected Void saveUsersToDb(Void[] arg) {
        // Основную работу делаем здесь
        try {

            // One ContentValues is reused for every row. Each row sets all eleven columns, so
            // nothing carries over from the previous friend.
            ContentValues contentValues = new ContentValues();

            // One table per signed-in user, e.g. userId 42 gives "friends42".
            final String tableName = "friends" + String.valueOf(Session2.userId);


            fragment.dbHelper = new FriendsDbHelper(fragment.context, tableName);
            SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
            fragment.dbHelper.createTables(db);

            if (Session2.friends != null) {

                // All old rows are deleted first, so the table holds only the current list.
                db.delete(tableName, null, null);


                for (int i = 0; i < Session2.friends.size(); i++) {
                    // At most 600 friends are stored, indices 0 to 599.
                    if (i == 600) break;

                    User friend = Session2.friends.get(i);
                    contentValues.put("uid", friend.a);
                    contentValues.put("first_name", friend.c);
                    contentValues.put("last_name", friend.d);
                    // Booleans are stored as 1 or 0.
                    contentValues.put("online", friend.g ? 1 : 0);
                    contentValues.put("photo_medium", friend.j);
                    contentValues.put("online_mobile", friend.an ? 1 : 0);
                    contentValues.put("online_app", friend.ao);
                    contentValues.put("photo_big", friend.k);
                    contentValues.put("birthdate", friend.h);
                    contentValues.put("photo_small", friend.i);
                    contentValues.put("status", friend.C);

                    db.insert(tableName, null, contentValues);

                }

            }


            fragment.dbHelper.close();

            Utils.log("users after saving to db " + String.valueOf(Session2.friends.size()));

        } catch (Exception ex) {
            Utils.log("ne mogu zapisat v db " + ex.getMessage());
        }


        Utils.log(String.valueOf(Session2.friends.size()));
        return null;
    }


    protected void onSaveResult(Void result) {

        super.onPostExecute(result);

    }


    @Override
    protected Void doInBackground(Void... params) {
        return saveUsersToDb(params);
    }

    @Override
    protected void onPostExecute(Void signatures) {
        onSaveResult(signatures);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
