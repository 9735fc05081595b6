/*
 * Stores one Last.fm account per app user in the "accounts" table of the "LastFmAccounts"
 * database, where the vk_user column holds a key built as "user" plus the numeric id. The
 * constructor makes sure the table exists. saveAccount deletes any row for the key before
 * inserting, so accounts written through these methods stay one row per user. getAccount reads
 * that row back into an Account with a nested User, and removeAccount deletes it.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavoto.inhaler.LastfmApi.User;

class LastFmAccountDBHelper extends SQLiteOpenHelper {
    /**
     * Builds the key stored in vk_user, for example 42 gives "user42"; every query and delete
     * matches on this exact text.
     */
    public static String getProperTableName(long uid) {
        return "user" + String.valueOf(uid);
    }

    /**
     * Holds the key for the id given to the constructor, or null when that id is null.
     */
    private String uid;

    public LastFmAccountDBHelper(Context context, Long vkUserID) {
        super(context, "LastFmAccounts", null, 337);
        if (vkUserID != null)
            uid = getProperTableName(vkUserID);
        // Creates the table right away with IF NOT EXISTS, so building the helper again has no
        // further effect on the schema.
        cr(this.getWritableDatabase());
    }


    /**
     * Returns true for any non-null id, whether or not a row was there to delete; it returns false
     * only for a null id.
     */
    public boolean removeAccount(Long vkUserID) {
        boolean result = false;
        if (vkUserID != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            if (exists(vkUserID)) {
                db.execSQL("DELETE FROM accounts where vk_user='" + getProperTableName(vkUserID) + "'");
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns false and writes nothing when account is null. account.getUser() must not be null,
     * or the value reads below throw. The old row is deleted before the insert so the key keeps a
     * single row, and the database is closed afterwards.
     */
    public boolean saveAccount(com.quavoto.inhaler.LastfmApi.Account account, long vkUserID) {
        boolean result = false;
        if (account != null) {
            helper.WriteError("lastfm acc is not null. saving");
            SQLiteDatabase db = this.getWritableDatabase();
            if (exists(vkUserID)) {
                db.execSQL("DELETE FROM accounts where vk_user='" + getProperTableName(vkUserID) + "'");
            }

            ContentValues values = new ContentValues();
            values.put("vk_user", getProperTableName(vkUserID));
            values.put("name", account.getName());
            values.put("sk", account.getSessionKey());
            values.put("real_name", account.getUser().getRealName());
            values.put("url", account.getUser().getURL());
            values.put("image", account.getUser().getImage());
            values.put("country", account.getUser().getCountry());
            values.put("age", account.getUser().getAge());
            values.put("gender", account.getUser().getGender());
            values.put("subscriber", account.getUser().getSubscriber());
            values.put("playcount", account.getUser().getPlayCount());
            values.put("playlists", account.getUser().getPlaylists());
            values.put("bootstrap", account.getUser().getBootstrap());
            values.put("register_time", account.getUser().getRegistrationTime());
            db.insert("accounts", null, values);
            db.close();
            result = true;
        } else {
            helper.WriteError("account last.fm is null. nothing to save");
        }
        return result;
    }

    /**
     * True when at least one row has this user's key.
     */
    public boolean exists(long vkUserID) {
        String query = "select * from accounts where vk_user='" + getProperTableName(vkUserID) + "'";
        SQLiteDatabase rdb = this.getWritableDatabase();
        Cursor cursor = rdb.rawQuery(query, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();

        return result;
    }

    /**
     * Returns null when no row matches. Only the first matching row is read. If reading any column
     * throws, the Account keeps the fields set before the failure and gets no User.
     */
    public com.quavoto.inhaler.LastfmApi.Account getAccount(long vkUserID) {
        String query = "select * from accounts where vk_user='" + getProperTableName(vkUserID) + "'";
        helper.WriteError(query);
        SQLiteDatabase rdb = this.getWritableDatabase();
        Cursor cursor = rdb.rawQuery(query, null);

        boolean exists = cursor.getCount() > 0;

        com.quavoto.inhaler.LastfmApi.Account acc = null;
        if (exists) {
            acc = new com.quavoto.inhaler.LastfmApi.Account();
            if (cursor.moveToFirst()) {
                int nameC = cursor.getColumnIndex("name");
                int skC = cursor.getColumnIndex("sk");
                int realNameC = cursor.getColumnIndex("real_name");
                int urlC = cursor.getColumnIndex("url");
                int imageC = cursor.getColumnIndex("image");
                int countryC = cursor.getColumnIndex("country");
                int ageC = cursor.getColumnIndex("age");
                int genderC = cursor.getColumnIndex("gender");
                int subscriberC = cursor.getColumnIndex("subscriber");
                int playcountC = cursor.getColumnIndex("playcount");
                int playlistsC = cursor.getColumnIndex("playlists");
                int bootstrapC = cursor.getColumnIndex("bootstrap");
                int register_timeC = cursor.getColumnIndex("register_time");
                try {
                    acc.setName(cursor.getString(nameC));
                    acc.setSessionKey(cursor.getString(skC));
                    User user = new User();
                    user.setRealName(cursor.getString(realNameC));
                    // The user name is filled from the same "name" column as the account name.
                    user.setName(cursor.getString(nameC));
                    user.setURL(cursor.getString(urlC));
                    user.setImage(cursor.getString(imageC));
                    user.setCountry(cursor.getString(countryC));
                    user.setAge(cursor.getInt(ageC));
                    user.setGender(cursor.getString(genderC));
                    user.setSubscriber(cursor.getInt(subscriberC));
                    user.setPlayCount(cursor.getInt(playcountC));
                    user.setPlaylists(cursor.getInt(playlistsC));
                    user.setBootstrap(cursor.getInt(bootstrapC));
                    user.setRegistrationTime(cursor.getLong(register_timeC));
                    acc.setUser(user);
                } catch (Exception ex) {
                }
            }
        }
        cursor.close();

        return acc;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS accounts (vk_user TEXT,name TEXT,sk TEXT,real_name TEXT,url TEXT,image TEXT,country TEXT,age INTEGER,gender TEXT,subscriber INTEGER,playcount INTEGER,playlists INTEGER,bootstrap INTEGER,register_time INTEGER);");
    }

    public void cr(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * A higher version drops the table and recreates it empty, so every saved account is lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists accounts");
            onCreate(db);
        }
    }
}
