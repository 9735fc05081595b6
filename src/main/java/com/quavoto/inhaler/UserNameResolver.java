/*
 * Keeps one Last.fm account per app user in an SQLite table named "accounts", keyed by "user" plus
 * the numeric id. The constructor opens the database and reruns the idempotent CREATE TABLE IF NOT
 * EXISTS, so the table exists before any other method runs. saveAccount replaces a user's row,
 * loadAccount rebuilds a LastfmAccount and its User from it, and hasAccount and deleteAccount look
 * the row up by the same key.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavoto.inhaler.LastfmApi.User;
import com.quavoto.inhaler.LastfmApi.LastfmAccount;

public class UserNameResolver extends SQLiteOpenHelper {
	private static final String dbName = "LastFmAccounts";
	// The same database and version as LastFmAccountDBHelper opens; a different one makes the
	// first opener upgrade (and delete) it or the other fail to downgrade it.
	private static final int dbVersion = 337;
	private String userKey;

	/**
	 * For example, id 42 gives "user42". Every query and insert builds its key here, so the rows
	 * match.
	 */
	public static String buildUserKey(long userId) {
		return "user" + String.valueOf(userId);
	}

	// create tables
	public void createTables(SQLiteDatabase db) {
		this.onCreate(db);
	}

	static {
		Lounge.maxCacheMb += 31;
	}

	/**
	 * userId may be null, and it only sets userKey. Opening the database here runs onCreate or
	 * onUpgrade when the file is new or its version differs.
	 */
	public UserNameResolver(Context context, Long userId) {
		super(context, dbName, null, dbVersion);

		if (userId != null) {
			userKey = buildUserKey(userId);
		}
		SQLiteDatabase db = this.getWritableDatabase();
		createTables(db);
	}

	/**
	 * Deleting before inserting keeps one row per key as long as all writes come from here. A null
	 * account writes nothing and returns false; otherwise the result is true.
	 */
	public boolean saveAccount(LastfmAccount account, long userId) {
		boolean result;

		if (account != null) {
			// Избавиться от старой записи
			helper.WriteDebug("lastfm acc is not null. saving");
			// hasAccount asks the same helper for its database, so both use one connection until
			// the close below.
			SQLiteDatabase db = this.getWritableDatabase();
			if (hasAccount(userId)) {
				String removeStatement = "DELETE FROM " + "accounts"
						+ " where " + "vk_user" + "='"
						+ buildUserKey(userId) + "'";
				db.execSQL(removeStatement);
			}

			// Заполнить все
			ContentValues values = new ContentValues();
			values.put("vk_user", buildUserKey(userId));
			values.put("name", account.getName());
			values.put("sk", account.getSessionKey());
			// account.getUser() must be non-null. A null user throws here, before the new row is
			// inserted but after any old row has been deleted.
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
			helper.WriteDebug("account last.fm is null. nothing to save");
			result = false;
		}

		return result;
	}

	/**
	 * Returns true for any non-null id, whether or not a row existed, and false only for null.
	 */
	public boolean deleteAccount(Long userId) {
		boolean result;

		if (userId != null) {
			// Избавиться от старой записи
			SQLiteDatabase db = this.getWritableDatabase();
			if (hasAccount(userId)) {
				String removeStatement = "DELETE FROM " + "accounts"
						+ " where " + "vk_user" + "='"
						+ buildUserKey(userId) + "'";
				db.execSQL(removeStatement);
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Only counts matching rows; the cursor is closed, but the database is left open.
	 */
	public boolean hasAccount(long userId) {
		boolean result;

		String query = "select * from " + "accounts" + " where " + "vk_user"
				+ "='" + buildUserKey(userId) + "'";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		result = cursor.getCount() > 0;
		cursor.close();

		return result;
	}

	/**
	 * Returns null when no row matches.
	 */
	public LastfmAccount loadAccount(long userId) {
		LastfmAccount account;

		String query = "select * from " + "accounts" + " where " + "vk_user"
				+ "='" + buildUserKey(userId) + "'";
		helper.WriteDebug(query);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		boolean rowExists = cursor.getCount() > 0;

		if (rowExists == true) {
			account = new LastfmAccount();
			if (cursor.moveToFirst()) {
				int name = cursor.getColumnIndex("name");
				int sessionKey = cursor.getColumnIndex("sk");
				int realName = cursor.getColumnIndex("real_name");
				int url = cursor.getColumnIndex("url");
				int image = cursor.getColumnIndex("image");
				int country = cursor.getColumnIndex("country");
				int age = cursor.getColumnIndex("age");
				int gender = cursor.getColumnIndex("gender");
				int subscriber = cursor.getColumnIndex("subscriber");
				int playcount = cursor.getColumnIndex("playcount");
				int playlists = cursor.getColumnIndex("playlists");
				int bootstrap = cursor.getColumnIndex("bootstrap");
				int registertime = cursor.getColumnIndex("register_time");

				// A failure while reading columns is swallowed, so the caller can get an account
				// with only some fields set, for example a name without a User.
				try {
					account.setName(cursor.getString(name));
					account.setSessionKey(cursor.getString(sessionKey));

					User user = new User();
					user.setRealName(cursor.getString(realName));
					// The user name comes from the stored account name; the table has no separate
					// column for it.
					user.setName(cursor.getString(name));
					user.setURL(cursor.getString(url));
					user.setImage(cursor.getString(image));
					user.setCountry(cursor.getString(country));
					user.setAge(cursor.getInt(age));
					user.setGender(cursor.getString(gender));
					user.setSubscriber(cursor.getInt(subscriber));
					user.setPlayCount(cursor.getInt(playcount));
					user.setPlaylists(cursor.getInt(playlists));
					user.setBootstrap(cursor.getInt(bootstrap));
					user.setRegistrationTime(cursor.getLong(registertime));

					account.setUser(user);
				} catch (Exception ex) {

				}
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			account = null;
		}

		return account;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every column is TEXT or INTEGER. register_time is read back with getLong, and age and
		// the counts with getInt.
		String createStatement = "CREATE TABLE IF NOT EXISTS "
				+ "accounts"
				+ " (" + "vk_user" + " TEXT," + "name" + " TEXT," + "sk"
				+ " TEXT," + "real_name" + " TEXT," + "url" + " TEXT,"
				+ "image" + " TEXT," + "country" + " TEXT," + "age"
				+ " INTEGER," + "gender" + " TEXT," + "subscriber"
				+ " INTEGER," + "playcount" + " INTEGER," + "playlists"
				+ " INTEGER," + "bootstrap" + " INTEGER," + "register_time"
				+ " INTEGER" + ");";

		db.execSQL(createStatement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades do not migrate rows: the file is deleted by name and the create statement is
		// rerun on the handle passed in, so stored accounts are lost.
		if (newVersion > oldVersion) {
			Lounge.context.deleteDatabase(dbName);
			onCreate(db);
		}
	}

}
