/*
 * Holds app settings as static fields and fills them from the default SharedPreferences in
 * getPrefs. getPrefs needs Lounge.context set first. Until it runs, each field holds its Java
 * default or the initializer shown here, and callers read the fields directly. Several keys differ
 * from their field names, for example bigPhotosOnEDGE under "big_photos_on_2g".
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

public class Prefs {

    public static boolean usePush;

    public static boolean refreshOnStartup;
    public static boolean appearanceShowStatuses;
    /**
     * getPrefs does not assign appearanceRoundAvatars, hideStatusbar or showIconsSideMenu, so they
     * keep these initial values there.
     */
    public static boolean appearanceRoundAvatars = true;
    public static boolean hideStatusbar = false;
    public static boolean showIconsSideMenu = true;
    public static boolean autoOnline;

    public static boolean useSound;
    public static boolean useVibration;
    public static boolean useLED;
    public static boolean vkNotifyMessages;
    public static boolean vkNotifyFriendReq;
    public static boolean vkNotifyMentions;
    public static boolean vkNotifyReplies;
    public static boolean vkNotifyGroups;
    public static boolean vkNotifyReminders;

    public static boolean bigPhotosOn3G;
    public static boolean bigPhotosOnEDGE;

    public static int imageCacheSize;

    public static boolean gridFriends;
    public static boolean friendsList;
    public static boolean animateLists;

    public static String ringtone_path;
    /**
     * getPrefs does not assign this field, unlike ringtone_path.
     */
    public static String ringtone;

    public static int ledColor;

    public static boolean remindBirthdays;
    public static boolean remindEvents;
    /**
     * 36 is also the default that getPrefs parses when the key is absent.
     */
    public static int reminderTime = 36;

    public static boolean autoSyncCachedAudios;
    public static boolean usePopupNotifications;

    public static boolean displayAlbumArtsInPlayer;

    public static void getPrefs(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Lounge
                .context);

        refreshOnStartup = prefs.getBoolean("refresh_on_startup_pref", true);

        useSound = prefs.getBoolean("use_sound", true);
        useVibration = prefs.getBoolean("use_vibration", true);
        useLED = prefs.getBoolean("use_led", true);
        usePush = prefs.getBoolean("push", true);

        // The default is the system's default notification sound URI as a string.
        ringtone_path = prefs.getString("ringtone_path", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());

        vkNotifyFriendReq = prefs.getBoolean("vk_friends_req_notif", true);
        vkNotifyMessages = prefs.getBoolean("vk_messages_notif", true);
        vkNotifyReminders = prefs.getBoolean("vk_reminders_notif", true);
        vkNotifyReplies = prefs.getBoolean("vk_replies_notif", true);
        vkNotifyMentions = prefs.getBoolean("vk_mentions_notif", true);
        vkNotifyGroups = prefs.getBoolean("vk_group_notif", false);

        appearanceShowStatuses = prefs.getBoolean("appearance_show_statuses", true);
        autoOnline = prefs.getBoolean("online_on_startup", true);
        // Stored as a string and parsed, so a value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException out of getPrefs; the default is "100".
        imageCacheSize = Integer.parseInt(prefs.getString("image_cache_size_d", "100"));

        bigPhotosOn3G = prefs.getBoolean("big_photos_on_3g", false);
        gridFriends = prefs.getBoolean("grid_users_list", true);

        // Stored as a long; the cast keeps the low 32 bits, so a stored 0xFFFF0000L becomes the
        // int -65536.
        ledColor = (int) prefs.getLong("led_color_m", Lounge.DEFAULT_LED_COLOR);

        friendsList = prefs.getBoolean("friends_list", true);

        bigPhotosOnEDGE = prefs.getBoolean("big_photos_on_2g", false);

        remindBirthdays = prefs.getBoolean("remind_about_birthdays", true);
        remindEvents = prefs.getBoolean("remind_about_events", true);
        reminderTime = Integer.parseInt(prefs.getString("remind_about_events_time", "36"));
        animateLists = prefs.getBoolean("list_animation", true);
        autoSyncCachedAudios = prefs.getBoolean("auto_sync_audios", true);
        // Defaults to on only for LOLLIPOP (API 21) and later.
        usePopupNotifications = prefs.getBoolean("use_popup_notifications", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? true : false);

        displayAlbumArtsInPlayer = prefs.getBoolean("display_album_arts", true);
    }
}
