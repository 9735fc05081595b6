package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.perm.kate.api.ai;

/**
 * Caches up to the first 20 entries of AppState.dialogs in a per-user SQLite table. vals[0] must
 * be a Context. saved turns true only when the whole write finishes. An exception is logged and
 * leaves it false.
 */
class DialogCacheTask extends AsyncTask {

    boolean saved = false;

    protected Void saveDialogs(Object... vals) {

        Context context = (Context) vals[0];

        try {

            // Database and table share one name built from the user id, e.g. "dialogs12345".
            String dbName = "dialogs" + String.valueOf(AppState.userId);
            DialogsDbHelper dbHelper = new DialogsDbHelper(context, dbName);

            ContentValues contentValues = new ContentValues();

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            dbHelper.createTable(db);

            // Only the first 20 dialogs are cached
            int maxDialogs = AppState.dialogs.size() > 20 ? 20 : AppState.dialogs.size();

            // Clears all rows first, so the table holds only this snapshot.
            db.delete(dbName, null, null);

            for (int i = 0; i < AppState.dialogs.size(); i++) {

                if (i == maxDialogs)
                    break;

                ai item = (ai) AppState.dialogs.get(i);

                contentValues.put("text", item.f.toString());
                contentValues.put("date", item.a);
                contentValues.put("first_name", item.o);
                contentValues.put("last_name", item.p);
                contentValues.put("photo", item.m);
                contentValues.put("isout", item.h ? 1 : 0);
                contentValues.put("mid", item.d);
                contentValues.put("readstate", item.g ? 1 : 0);
                contentValues.put("uid", item.b_3);
                contentValues.put("online", item.i ? 1 : 0);

                int ischat = 0;

                if (item.t) {

                    ischat = 1;

                    contentValues.put("chat_members_uids", item.l.toString());
                    contentValues.put("chat_members_photos", item.x.toString());

                    contentValues.put("chat_id", item.k);
                    contentValues.put("title", item.e_3);
                }

                contentValues.put("ischat", ischat);


                contentValues.put("unread", item.C);

                db.insert(dbName, null, contentValues);
            }

            dbHelper.close();

            saved = true;
        } catch (Exception ex) {
            Utils.d("ne mogu zapisat v db " + ex.getMessage());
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

        // Runs on the AsyncTask worker thread, off the UI thread.
        return saveDialogs(vals);
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        notifyFinished((Void) aVoid);
    }
}
