/*
 * Copies the in-memory dialog list into SQLite on an AsyncTask worker thread. doInBackground hands
 * the arguments to saveDialogs, and onPostExecute passes the null result to notifyFinished, which
 * only runs the base onPostExecute. saveDialogs opens the helper, creates the table, deletes every
 * row and then inserts the capped list. So each run replaces the previous snapshot rather than
 * appending to it.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.perm.kate.api.Message;

/**
 * Caches up to the first 20 entries of Account.vkDialogs in a per-user SQLite table. vals[0] must
 * be a Context. saved turns true only when the whole write finishes. An exception is logged and
 * leaves it false.
 */
class DialogCacheTask extends AsyncTask {

    boolean saved = false;

    protected Void saveDialogs(Object... vals) {

        // The cast sits outside the try, so a wrong argument type is not caught or logged here.
        Context context = (Context) vals[0];
        DialogsDbHelper dbHelper = null;

        try {

            // One string names both the database file and the table inside it. For example, user
            // id 42 gives "dialogs42" for both.
            String dbName = "dialogs" + String.valueOf(Account.user_id);
            dbHelper = new DialogsDbHelper(context, dbName);

            ContentValues contentValues = new ContentValues();

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The table is created before the delete and inserts so that they have a table to act
            // on on the first run.
            dbHelper.createTable(db);

            // Only the first 20 dialogs are cached
            int maxDialogs = Account.vkDialogs.size() > 20 ? 20 : Account.vkDialogs.size();

            // A null where clause removes every row, leaving only the dialogs inserted below.
            db.delete(dbName, null, null);

            // The loop is bounded by the list size but stops at maxDialogs. With 35 dialogs it
            // writes indexes 0 to 19; with 8 it writes all 8.
            for (int i = 0; i < Account.vkDialogs.size(); i++) {

                if (i == maxDialogs)
                    break;

                Message item = Account.vkDialogs.get(i);

                // A single ContentValues is reused, so clearing it keeps a previous chat row's
                // chat columns out of a following non-chat row.
                contentValues.clear();

                contentValues.put("text", item.body.toString());
                contentValues.put("date", item.date);
                contentValues.put("first_name", item.first_name);
                contentValues.put("last_name", item.last_name);
                contentValues.put("photo", item.user_photo);
                // Booleans are stored as the integers 1 and 0.
                contentValues.put("isout", item.is_out ? 1 : 0);
                contentValues.put("mid", item.mid);
                contentValues.put("readstate", item.read_state ? 1 : 0);
                contentValues.put("uid", item.uid);
                contentValues.put("online", item.online ? 1 : 0);

                int ischat = 0;

                // The chat-only columns are put only for chats and stay unset for one-to-one
                // dialogs.
                if (item.isChat) {

                    ischat = 1;

                    contentValues.put("chat_members_uids", item.chat_members.toString());
                    contentValues.put("chat_members_photos", item.chat_members_photos.toString());

                    contentValues.put("chat_id", item.chat_id);
                    contentValues.put("title", item.title);
                }

                contentValues.put("ischat", ischat);


                contentValues.put("unread", item.unread_count);

                db.insert(dbName, null, contentValues);
            }

            saved = true;
        } catch (Exception ex) {
            helper.WriteDebug("ne mogu zapisat v db " + ex.getMessage());
        } finally {
            // dbHelper is still null here if the helper constructor threw.
            if (dbHelper != null)
                dbHelper.close();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void notifyFinished(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Object doInBackground(Object[] vals) {

        // Runs on the worker thread and always returns null.
        return saveDialogs(vals);
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        notifyFinished((Void) aVoid);
    }
}
