/*
 * saveUsersToDb does all the work on the worker thread; the pre and post hooks only call super. It
 * replaces fragment.dbHelper with a new FriendsDbHelper for the table, calls createTables, deletes
 * the old rows, inserts the new ones and closes the helper. Any exception is logged and the rest
 * of the write is dropped. Rows already deleted or inserted by then stay, since no transaction is
 * opened.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.perm.kate.api.User;

/**
 * Writes Account.vkFriends into a per-account SQLite table on a worker thread, replacing all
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

            // One ContentValues is reused for every row; each iteration overwrites all eleven
            // keys, so no value carries over from the previous friend.
            ContentValues contentValues = new ContentValues();

            // One table per signed-in user, e.g. user_id 42 gives "friends42".
            final String tableName = "friends" + String.valueOf(Account.user_id);


            // Stored on the fragment, replacing any helper an earlier save left there.
            fragment.dbHelper = new FriendsDbHelper(fragment.context, tableName);
            SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
            fragment.dbHelper.createTables(db);

            if (Account.vkFriends != null) {

                // When vkFriends is null nothing is deleted, so the previous cache stays.
                db.delete(tableName, null, null);


                for (int i = 0; i < Account.vkFriends.size(); i++) {
                    // At most 600 friends are cached: indexes 0 to 599 are written, and the loop
                    // stops on reaching 600.
                    if (i == 600) break;

                    User friend = Account.vkFriends.get(i);
                    contentValues.put("uid", friend.uid);
                    contentValues.put("first_name", friend.first_name);
                    contentValues.put("last_name", friend.last_name);
                    // Booleans are stored as 1 or 0. photo_100, photo_200 and photo_50 go to the
                    // photo_medium, photo_big and photo_small columns.
                    contentValues.put("online", friend.online ? 1 : 0);
                    contentValues.put("photo_medium", friend.photo_100);
                    contentValues.put("online_mobile", friend.online_mobile ? 1 : 0);
                    contentValues.put("online_app", friend.online_app);
                    contentValues.put("photo_big", friend.photo_200);
                    contentValues.put("birthdate", friend.birthdate);
                    contentValues.put("photo_small", friend.photo_50);
                    contentValues.put("status", friend.status);

                    db.insert(tableName, null, contentValues);

                }

            }


            fragment.dbHelper.close();

            helper.WriteDebug("users after saving to db " + String.valueOf(Account.vkFriends.size()));

        } catch (Exception ex) {
            helper.WriteDebug("ne mogu zapisat v db " + ex.getMessage());
        }


        if (Account.vkFriends != null) {
            helper.WriteDebug(String.valueOf(Account.vkFriends.size()));
        }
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
