package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.Audio;
import com.perm.kate.api.User;
import com.quavoto.inhaler.LastfmApi.Album;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class helper {
    static final String TAG = "Inhaler";
    static final Random random = new Random();
    static final String[] GENRES = {"", "Rock", "Pop", "Rap & Hip-Hop", "Easy Listening", "Dance & House",
            "Instrumental", "Metal", "Dubstep", "Jazz & Blues", "Drum & Bass", "Trance", "Chanson", "Ethnic",
            "Acoustic & Vocal", "Reggae", "Classical", "Indie Pop", "Other", "Speech", "", "Alternative",
            "Electropop & Disco"};

    public static void WriteError(Object s) { Log.e(TAG, String.valueOf(s)); }
    public static void WriteDebug(Object s) { Log.d(TAG, String.valueOf(s)); }
    public static void WriteInfo(Object s) { Log.i(TAG, String.valueOf(s)); }
    public static void WriteWarn(Object s) { Log.w(TAG, String.valueOf(s)); }
    public static void WriteLog(Object s) { Log.v(TAG, String.valueOf(s)); }

    /** Drops every table of a database, for the helpers whose upgrade keeps no data. */
    static void dropAllTables(SQLiteDatabase db) {
        ArrayList<String> tables = new ArrayList<String>();
        android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        while (c.moveToNext())
            tables.add(c.getString(0));
        c.close();
        for (String t : tables)
            db.execSQL("DROP TABLE IF EXISTS \"" + t.replace("\"", "\"\"") + "\"");
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dipToPixels(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getRandomInt(int min, int max) { return min + random.nextInt(max - min + 1); }

    /** Plays queue from position in AudioPlaybackService. */
    public static void startAudioService(Context context, ArrayList<Audio> queue, int position) {
        Intent intent = new Intent(context, AudioPlaybackService.class);
        intent.setAction(AudioPlaybackService.ACTION_NEW_QUEUE);
        intent.putParcelableArrayListExtra("audio_array_list", queue);
        intent.putExtra("position", position);
        context.startService(intent);
    }

    public static void audioServiceAddAudio(Context context, Audio audio) {
        context.startService(new Intent(context, AudioPlaybackService.class)
                .setAction(AudioPlaybackService.ACTION_ADD_ITEM).putExtra("audio", audio));
    }

    public static void audioServiceAddAlbum(Context context, Album album, boolean cached) {
        context.startService(new Intent(context, AudioPlaybackService.class)
                .setAction(AudioPlaybackService.ACTION_ADD_MULTIPLE_ITEMS).putExtra("album", album).putExtra("cached", cached));
    }

    public static void requestUpdateAudioUI(Context context) {
        context.startService(new Intent(context, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_UPDATE_UI));
    }

    /** ProfileActivity in the L style, else the profile fragment (2) of MainFragmentActivity. */
    public static void launchProfileActivity(Context context, long uid) {
        Intent intent = new Intent(context, Lounge.mAllowLStyle ? ProfileActivity.class : MainFragmentActivity.class);
        intent.putExtra("fragment", 2);
        intent.putExtra("uid", uid);
        start(context, intent);
    }

    /** GroupActivity (or group fragment 16) takes the group as a negative owner id. */
    public static void launchGroupActivity(Context context, long gid) {
        Intent intent = new Intent(context, Lounge.mAllowLStyle ? GroupActivity.class : MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKCOMMUNITY);
        intent.putExtra("uid", -Math.abs(gid));
        start(context, intent);
    }

    /** From a non-activity context (Lounge.context) the activity needs a task of its own. */
    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the screen for a vk.com link path such as "id1", "club1", "wall-1_2". */
    public static void launchProperFragment(String path, Activity activity) {
        try {
            String[] m;
            if (path.matches("id\\d+"))
                launchProfileActivity(activity, Long.parseLong(path.substring(2)));
            else if ((m = match(path, "(club|public|event)(\\d+)")) != null)
                launchGroupActivity(activity, Long.parseLong(m[2]));
            else if ((m = match(path, "wall(-?\\d+)_(\\d+)")) != null) {
                Bundle b = new Bundle();
                b.putInt("fragment", 4);
                b.putLong("owner_id", Long.parseLong(m[1]));
                b.putLong("post_id", Long.parseLong(m[2]));
                b.putBoolean("get_post", true);
                activity.startActivity(new Intent(activity, MainFragmentActivity.class).putExtras(b));
            } else if ((m = match(path, "topic-?(\\d+)_(\\d+)")) != null)
                Utils.openTopic(Long.parseLong(m[2]), Long.parseLong(m[1]));
            else
                WriteWarn("helper: no screen for " + path);
        } catch (Exception e) {
            WriteError("helper: " + e.getMessage());
        }
    }

    static String[] match(String s, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(s);
        if (!m.matches()) return null;
        String[] r = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) r[i] = m.group(i);
        return r;
    }

    public static void setTabStripStyle(PagerSlidingTabStrip tabs, Context context, boolean expand) {
        tabs.setShouldExpand(expand);
        tabs.setIndicatorColor(Lounge.mTheme.mAccentColor);
        tabs.setTabBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    public static void setTabStripStyle(PagerSlidingTabStrip tabs, boolean expand) {
        setTabStripStyle(tabs, tabs.getContext(), expand);
    }

    public static void setTabStripTransparentStyle(PagerSlidingTabStrip tabs, Context context) {
        tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
        tabs.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Scales width x height to the given width (byWidth) or height, keeping the ratio. */
    public static Pair<Integer, Integer> getResizedDimensions(int width, int height, int toWidth, int toHeight, boolean byWidth) {
        if (width <= 0 || height <= 0) return new Pair<Integer, Integer>(toWidth, toHeight);
        return byWidth ? new Pair<Integer, Integer>(toWidth, height * toWidth / width)
                : new Pair<Integer, Integer>(width * toHeight / height, toHeight);
    }

    public static Bitmap getMonochromeBitmap(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap getBlurBitmap(Bitmap bitmap) { return Blur.fastblur(Lounge.context, bitmap, Const.BLUR_RADIUS); }

    /** m:ss, or h:mm:ss from an hour, for a duration in seconds. */
    public static String getMediaTime(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** unixtime in seconds: time only for today, else the date, with the time when full. */
    public static String getDate(Context context, long unixtime, boolean full) {
        Date date = new Date(unixtime * 1000L);
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        c.setTime(date);
        String pattern = c.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "d MMM yyyy"
                : c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "d MMM";
        if (full && !pattern.equals("HH:mm")) pattern += " HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Month is 0-based as a DatePicker gives it; the result is in seconds. */
    public static long componentTimeToTimestamp(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis() / 1000L;
    }

    public static String getFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int e = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, e), "KMGTPE".charAt(e - 1));
    }

    public static String getGenreName(Context context, long genreId) {
        return genreId > 0 && genreId < GENRES.length ? GENRES[(int) genreId] : GENRES[18];
    }

    public static int getOnlineImageResource(Long app, boolean big) { return R.drawable.orange_dot; }

    public static void showGif(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** bdate is "D.M" or "D.M.YYYY". */
    static Calendar birthday(String bdate) {
        String[] p = bdate.split("\\.");
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[0]), 0, 0, 0);
        return c;
    }

    public static boolean areEqualDates(String bdate) {
        Calendar b = birthday(bdate), now = Calendar.getInstance();
        return b.get(Calendar.MONTH) == now.get(Calendar.MONTH) && b.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
    }

    public static long getBirthDateMillis(String bdate) { return birthday(bdate).getTimeInMillis(); }

    public static String parseBirthdate(Context context, String bdate) {
        return new SimpleDateFormat("d MMMM", Locale.getDefault()).format(birthday(bdate).getTime());
    }

    public static void saveBackgroundEnteringTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("background_entering_time", System.currentTimeMillis()).commit();
    }

    public static long getBackgroundEnteringTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("background_entering_time", 0);
    }

    /** Forgets every signed-in account: their stored tokens, the account list and the current one. */
    public static void dropAccounts(Context context) {
        for (User u : Lounge.readVkUsersFromDB()) {
            try {
                VkAccountDBHelper h = new VkAccountDBHelper(context, "u" + u.uid);
                SQLiteDatabase db = h.getWritableDatabase();
                db.delete("u" + u.uid, null, null);
                h.close();
            } catch (Exception e) {}
        }
        Lounge.vkUsers = new ArrayList<User>();
        Lounge.currentVkUserID = 0L;
        Account.access_token = null;
        Account.user_id = 0;
        Lounge.save(context);
    }
}
