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
            ContentValues values = new ContentValues();
            // One cache table per user. For example, userId 12345 uses table "groups12345".
            String table = "groups" + String.valueOf(AppState.userId);
            GroupsDbHelper db = new GroupsDbHelper(fragment.context, table);
            SQLiteDatabase dbDb = db.getWritableDatabase();
            db.createTable(dbDb);
            // When AppState.groups is null, the table is left unchanged.
            if (AppState.groups != null) {
                // replace the cached table contents with the current groups
                dbDb.delete(table, null, null);
                for (int i = 0; i < AppState.groups.size(); i++) {
                    Group gr = (Group) AppState.groups.get(i);
                    // The same ContentValues is reused. Every column is put on each pass, so no
                    // value carries over from the previous row.
                    values.put("gid", gr.a);
                    values.put("name", gr.b_3);
                    values.put("type", gr.i);
                    // Stored as 1 or 0, since SQLite has no boolean type.
                    values.put("is_admin", gr.f ? 1 : 0);
                    values.put("photo", gr.k);
                    values.put("members_count", gr.x);
                    values.put("start_date", gr.o);
                    dbDb.insert(table, null, values);
                }
            }
            db.close();
        } catch (Exception ex) {
            Utils.log("ne mogu zapisat v db " + ex.getMessage());
        }
        return null;
    }

    protected void handleResult(Void result) {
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
