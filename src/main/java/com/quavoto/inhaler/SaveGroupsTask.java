/*
 * Caches the current Account.groups in a per-user SQLite table off the UI thread. It opens the
 * table through GroupsDbHelper, makes sure it exists, clears it and inserts one row per group. Any
 * exception is logged and the remaining steps are skipped. The post-execute step does nothing
 * beyond the base call.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.perm.kate.api.Group;

class SaveGroupsTask extends AsyncTask<Void, Void, Void> {

    final GroupsFragment2 fragment;

    SaveGroupsTask(GroupsFragment2 fragment) {
        this.fragment = fragment;
    }

    protected Void saveGroups(Void... params) {
        try {
            // One ContentValues is reused across the loop. Every iteration puts the same seven
            // keys, so each insert carries a complete row with no values left over from the
            // previous group.
            ContentValues values = new ContentValues();
            // One cache table per user. For example, user_id 12345 uses table "groups12345".
            String table = "groups" + String.valueOf(Account.user_id);
            GroupsDbHelper db = new GroupsDbHelper(fragment.context, table);
            SQLiteDatabase dbDb = db.getWritableDatabase();
            // This runs on every save, so the first save for a new user has a table to clear and
            // fill.
            db.createTable(dbDb);
            // When Account.groups is null, the table is left unchanged.
            if (Account.groups != null) {
                // replace the cached table contents with the current groups
                dbDb.delete(table, null, null);
                for (int i = 0; i < Account.groups.size(); i++) {
                    Group gr = Account.groups.get(i);
                    values.put("gid", gr.gid);
                    values.put("name", gr.name);
                    values.put("type", gr.type);
                    // SQLite has no boolean column type, so the admin flag is stored as 1 or 0.
                    values.put("is_admin", gr.is_admin ? 1 : 0);
                    // The photo column stores photo_big, not the smaller photo field used
                    // elsewhere.
                    values.put("photo", gr.photo_big);
                    values.put("members_count", gr.members_count);
                    values.put("start_date", gr.start_date);
                    // No transaction wraps the loop, so each insert is committed on its own.
                    dbDb.insert(table, null, values);
                }
            }
            db.close();
        } catch (Exception ex) {
            helper.WriteDebug("ne mogu zapisat v db " + ex.getMessage());
        }
        return null;
    }

    protected void handleResult(Void result) {
        // After saving, nothing is shown to the user or sent back to the fragment.
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveGroups(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

}
