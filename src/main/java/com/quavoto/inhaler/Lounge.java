/*
 * Application subclass that holds the app's process-wide static state: the signed-in VK users, the
 * current user id, push-registration bookkeeping, connectivity flags, image-loading options and
 * the theme. onCreate sets the static context first, because every static helper here reads it to
 * open SharedPreferences or databases, so none of them work before onCreate runs. save and restore
 * move the current user id and push settings through the default SharedPreferences, and move
 * vkUsers through the "users" table. removeVkAccount hands off to UnregisterGCM, which unregisters
 * push on a worker thread and then, on the UI thread, clears that account's tables, picks a new
 * current user and calls save.
 */
package com.quavoto.inhaler;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.perm.kate.api.Api;
import com.perm.kate.api.User;

import java.io.File;
import java.util.ArrayList;

public class Lounge extends Application {

    /**
     * Reset to 0 when a removal makes another account current.
     */
    public static int currentSN = 0;
    /**
     * 0 means no account is selected; persisted under "currentVkUserID" by save and read back by
     * restore.
     */
    public static Long currentVkUserID = 0L;
    /**
     * In-memory copy of the "users" table: restore replaces this list from the table, and save
     * rewrites the table from it.
     */
    public static ArrayList<User> vkUsers = new ArrayList<User>();
    /**
     * Set to true after an account is removed; nothing in this class sets it back to false.
     */
    public static boolean accountChanged=false;
    /**
     * The Application itself, assigned at the start of onCreate.
     */
    public static Context context;
    private BroadcastReceiver mConnReceiver;
    /**
     * Stored and restored together with lastActiveUser; both drop to 0 when the stored settings
     * version is older or an account is removed.
     */
    public static long pushRegisteredFor = 0;
    public static long lastActiveUser = 0;
    /**
     * Stored as "pushSettingsVer"; restorePushSettings discards saved values whose stored version
     * is lower, so a missing key (read as 0) also resets them.
     */
    public static final int PUSH_SETTINGS_VERSION = 3;
    public static boolean allowReceivePushesGeneral = true;
    public static boolean longPollActive = false;
    public static DisplayImageOptions defaultOptions;
    public static long currentUserInDialog = 0;
    /**
     * The three flags keep these starting values until the connectivity receiver first runs, so
     * mEdgeConnection reads true before any broadcast arrives.
     */
    public static boolean mEdgeConnection = true;
    public static boolean mWifiConnection = false;
    public static boolean mMobileConnection = false;
    public static boolean mSideMenuSettingsChanged = false;
    /**
     * Replaced by a new helper on every read or write of the users table.
     */
    static VkUsersDBHelper dbHelper;
    public static Theme mTheme;
    public static boolean mAllowLStyle = true;
    public static boolean mShowShadows = true;
    public static boolean betaVersion = false;

    public static boolean isPremium=false;
    // Used by the other-version screens: soundEnabled is true while any network is connected.
    public static boolean soundEnabled = true, showAvatars, unlockerChecked, unlockerInstalled, proxyEnabled,
            imageLoaderReady, notificationsEnabled, lastfmEnabled, drawerBackgroundLocal;
    /**
     * Default to 0, as nothing in this class assigns them.
     */
    public static int maxCacheMb, initCounter, classInitCount;
    public static String drawerBackground;
    /**
     * The shared AsyncTask thread pool, exposed for tasks started elsewhere.
     */
    public static final java.util.concurrent.Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * The receiver is built here but only registered at the end of onCreate.
     */
    public Lounge() {
        super();
        mConnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Recomputes all three flags from scratch on each connectivity broadcast,
                // null-checking both network types; for example, a connected 3G mobile link gives
                // mobile true, edge false, and wifi false unless Wi-Fi is also up.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo netInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                mMobileConnection = netInfoMobile != null && netInfoMobile.isConnected();
                mEdgeConnection = netInfoMobile != null && netInfoMobile.isConnected() && netInfoMobile.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE;
                mWifiConnection = netInfo != null && netInfo.isConnected();
            }

        };
    }

    /**
     * Fallback for the "app_color" preference when building the theme.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#EF6C00");
    public static final int DEFAULT_LED_COLOR = Color.parseColor("#f26f00");
    public final static int DEFAULT_BLUE_COLOR = Color.parseColor("#5d80a6");

    /**
     * Reads defaultOptions and Prefs.imageCacheSize, so it must run after both are set; for
     * example, a size of 50 gives a disc cache of 50 * 1024 * 1024 = 52,428,800 bytes, with three
     * loader threads and one cached size per image in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(Prefs.imageCacheSize * 1024 * 1024)
                .build();

        // Initialize ImageLoader with configuration. Do it once.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The order of steps matters: context first, Prefs before initImageLoader, defaultOptions
     * before initImageLoader, and mTheme before AppPrefs.loadPreferences.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads false, so helper.dropAccounts runs once and the key is then stored
        // as true, which skips the drop on every later start.
        boolean newEraOK = preferences.getBoolean("dont_even_touch_me",false);
        if (!newEraOK) {
            helper.dropAccounts(context);
            preferences.edit().putBoolean("dont_even_touch_me",true).commit();
        }

        // Shadows are only shown on API 19 (KitKat) and below, and only while mAllowLStyle is
        // true.
        mShowShadows = mAllowLStyle && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

        // Runs before initImageLoader, which reads Prefs.imageCacheSize.
        Prefs.getPrefs();
        allowReceivePushesGeneral = true;
        // The results of mkdirs are ignored, so directories that already exist cause no error;
        // music and stickers go under the app-specific external files directory.
        File myDir=new File(Environment.getExternalStorageDirectory()+"/Inhaler/");
        myDir.mkdirs();
        File fl=new File(context.getExternalFilesDir(null),"music/");
        fl.mkdirs();
        File fls=new File(context.getExternalFilesDir(null),"stickers/");
        fls.mkdirs();
        // Below API 11 the options leave out resetViewBeforeLoading and considerExifParams; both
        // branches decode to RGB_565 with power-of-two sampling.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        else
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();

        initImageLoader(getApplicationContext());
        restorePushSettings();

        // The color is stored as a long and cast back to int; the negative int default widens to a
        // long with the same value, so the cast returns it unchanged.
        long appColor = preferences.getLong("app_color", DEFAULT_COLOR);
        mTheme = new Theme((int)appColor,true,this);
        // The settings Prefs does not hold; they read mTheme, so they load after it.
        AppPrefs.loadPreferences();
        registerReceiver(mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Replaces vkUsers with a fresh list read from the database rather than merging into the
     * current one.
     */
    public static void restore(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        currentVkUserID=preferences.getLong("currentVkUserID",0L);
        vkUsers=readVkUsersFromDB();
        restorePushSettings();
    }

    /**
     * commit writes synchronously; the users table is then rewritten in full from vkUsers.
     */
    public static void save(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("currentVkUserID", currentVkUserID);
        editor.commit();
        savePushSettings();
        writeVkUsersToDB();
    }

    /**
     * Stamping the current version makes the next restorePushSettings keep these values.
     */
    public static void savePushSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("pushRegisteredFor",pushRegisteredFor);
        editor.putLong("lastActiveUser",lastActiveUser);
        editor.putInt("pushSettingsVer", PUSH_SETTINGS_VERSION);
        editor.commit();
    }

    /**
     * For example, a stored "pushSettingsVer" of 2 is below 3, so both ids are zeroed even though
     * they were read.
     */
    public static void restorePushSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        pushRegisteredFor = preferences.getLong("pushRegisteredFor",0);
        lastActiveUser = preferences.getLong("lastActiveUser",0);
        int pushS = preferences.getInt("pushSettingsVer",0);
        if (PUSH_SETTINGS_VERSION>pushS) {
            pushRegisteredFor = 0;
            lastActiveUser=0;
        }
    }

    /**
     * Calls cr before querying, then builds one User per row, with the photo column going into
     * photo_100; an empty table returns an empty list, and row order is whatever the query gives.
     */
    public static ArrayList<User> readVkUsersFromDB(){
        String nam = "users";
        dbHelper = new VkUsersDBHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.cr(db);
        Cursor c = db.query(nam, null, null, null, null, null,null);
        ArrayList<User> users = new ArrayList<User>();
        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {

            int uidColIndex = c.getColumnIndex("uid");
            int fnameColIndex = c.getColumnIndex("first_name");
            int lastColIndex = c.getColumnIndex("last_name");
            int photoColIndex = c.getColumnIndex("photo");
            do {
                User u = new User();
                u.uid = c.getLong(uidColIndex);
                u.first_name = c.getString(fnameColIndex);
                u.last_name = c.getString(lastColIndex);
                u.photo_100 = c.getString(photoColIndex);
                users.add(u);
            } while (c.moveToNext());
        }
        c.close();
        dbHelper.close();
        return users;
    }

    /**
     * Deletes every row and then inserts one row per list entry in list order; cv is reused, but
     * each pass overwrites all four keys, so no value carries over from the previous user.
     */
    public static void writeVkUsersToDB(){
        ContentValues cv = new ContentValues();
        String nam = "users";
        dbHelper = new VkUsersDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.cr(db);
        db.delete(nam, null, null);
        for (int i=0;i<vkUsers.size();i++) {
            cv.put("uid", vkUsers.get(i).uid);
            cv.put("first_name", vkUsers.get(i).first_name);
            cv.put("last_name", vkUsers.get(i).last_name);
            cv.put("photo", vkUsers.get(i).photo_100);
            long rowID = db.insert(nam, null, cv);
        }
        dbHelper.close();
    }

    /**
     * Only logs and starts the task; all removal work happens in UnregisterGCM.
     */
    public static void removeVkAccount(Long uid){
        helper.WriteError("ACC " + uid);
        new UnregisterGCM().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
    }

    /**
     * Reads the account's token, tries to unregister the device from push on a worker thread, and
     * then does the local cleanup on the UI thread whether or not that call succeeded.
     */
    static class UnregisterGCM extends AsyncTask<Object, Void, Void> {
        Long uid;
        Api api;
        boolean success = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts.
            Toast.makeText(context, context.getString(R.string.plasewait), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The account table is named "u" plus the id, e.g. "u12345"; the loop keeps the last
            // row's token, and the token stays an empty string when the table has no rows.
            uid = (Long)params[0];
            String token = "";
            String nam = "u" + uid;
            VkAccountDBHelper dbHelper = new VkAccountDBHelper(context, nam);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.cr(db);
            Cursor c = db.query(nam, null, null, null, null, null,null);
            // ставим позицию курсора на первую строку выборки
            // если в выборке нет строк, вернется false
            if (c.moveToFirst()) {

                int tokenI = c.getColumnIndex("token");
                do {
                    token = c.getString(tokenI);
                } while (c.moveToNext());
            }
            c.close();
            dbHelper.close();
            api = new Api(token, Const.API_ID);
            // Any exception counts as failure; success only decides whether the connection toast
            // is shown at the end.
            try {
                success = api.unregisterDevice(GCMRegistrar.getRegistrationId(context));
            } catch (Exception e2) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Push state is cleared and saved first, so it is reset even if a later step
                // throws.
                Lounge.pushRegisteredFor = 0;
                Lounge.lastActiveUser = 0;
                Lounge.savePushSettings();

                // Each table is cleared inside its own try, so a failure on "u", "dialogs" or
                // "friends" plus the id does not skip the others.
                try {
                    String u = "u" + uid;
                    VkAccountDBHelper dbHelper = new VkAccountDBHelper(Lounge.context, u);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.delete(u, null, null);
                    dbHelper.close();
                } catch (Exception e) {}
                try {
                    String u = "dialogs" + uid;
                    VkConversationsDBHelper conversationsDBHelper = new VkConversationsDBHelper(context, u);
                    SQLiteDatabase db = conversationsDBHelper.getWritableDatabase();
                    db.delete(u, null, null);
                    conversationsDBHelper.close();
                } catch (Exception e) {}
                try {
                    String u = "friends" + uid;
                    VkFriendsDBHelper vkFriendsDBHelper = new VkFriendsDBHelper(context, u);
                    SQLiteDatabase db = vkFriendsDBHelper.getWritableDatabase();
                    db.delete(u, null, null);
                    vkFriendsDBHelper.close();
                } catch (Exception e) {}

                // Removes only the first entry with a matching id; the break stops the loop right
                // after the removal shifts the list.
                for (int i = 0; i < vkUsers.size(); i++)
                    if (uid == vkUsers.get(i).uid) {
                        helper.WriteError("found. removed." + vkUsers.get(i).uid);
                        vkUsers.remove(vkUsers.get(i));
                        break;
                    }
                // If the removed account was current, the first remaining user becomes current;
                // e.g. removing current A from [A, B] makes B current, and removing the last user
                // leaves 0.
                if (currentVkUserID.longValue() == uid.longValue()) {
                    if (vkUsers.size() == 0)
                        currentVkUserID = 0L;
                    else {
                        currentVkUserID = vkUsers.get(0).uid;
                        currentSN = 0;
                    }
                }
                LastFmAccountDBHelper lastFmAccountDBHelper = new LastFmAccountDBHelper(context,null);
                lastFmAccountDBHelper.removeAccount(uid);
                // Persists the new current id, the push settings and the rewritten users table.
                save(context);
                accountChanged = true;
                helper.WriteError("CURR" + currentVkUserID);
                helper.WriteError("Lounge: account removed");
                // Shown only when unregistering failed; any exception in this method is swallowed
                // by the outer catch.
                if (!success)
                    Toast.makeText(context, context.getString(R.string.checkyourconnection), Toast.LENGTH_SHORT).show();
            }catch (Exception e){}
        }
    }

    /**
     * Decodes ARGB_8888 from API 18 up and RGB_565 below that, with integer sampling.
     */
    public static DisplayImageOptions fadeOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    /**
     * Rounds corners with a radius of 100 and scales images exactly to the view.
     */
    public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).considerExifParams(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();


}
