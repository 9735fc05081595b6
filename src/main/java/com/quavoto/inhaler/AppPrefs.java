/*
 * Holds the app's settings as static fields that other code reads directly, and fills them from
 * the default SharedPreferences when loadPreferences runs. Until that first call, each field holds
 * its Java default or its initializer. A value saved to preferences later shows up here only after
 * loadPreferences runs again, as CompressionSaveListener does after committing. Some fields are
 * derived rather than copied: the low-quality photo size, list animation and auto-update flags
 * also depend on other state, not only on their own keys.
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

public class AppPrefs {
	/**
	 * notificationsEnabled, optionalFeatureEnabled and defaultFeatureEnabled are not assigned by
	 * loadPreferences, so they keep these initial values unless other code sets them.
	 */
	public static boolean notificationsEnabled = true;
	public static boolean optionalFeatureEnabled = false;
	public static boolean defaultFeatureEnabled = true;
	public static boolean friendsList = true;
	public static boolean refreshOnStartup;
	public static boolean useSound;
	public static boolean useVibration;
	public static boolean useLed;
	public static boolean pushEnabled;
	public static String ringtonePath;
	public static boolean showStatuses;
	public static boolean onlineOnStartup;
	public static boolean gridUsersList;
	public static int imageCacheSize;
	public static int ledColor;
	public static boolean remindAboutBirthdays;
	public static boolean remindAboutEvents;
	/**
	 * Starts at 36, and loadPreferences also falls back to "36" when the key is missing, so the
	 * value is the same before and after loading.
	 */
	public static int remindAboutEventsTime = 36;
	public static boolean listAnimation;
	public static boolean autoSyncAudios;
	public static boolean usePopupNotifications;
	public static boolean displayAlbumArts;
	public static boolean showTextInNotifications;
	public static boolean invertPlayerColor;
	public static int sideMenuFriendsCount;
	public static int sideMenuGroupsCount;
	public static int lowQualityPhotosSize;
	public static boolean sortDialogs;
	public static boolean sortEventsByDate;
	public static boolean compressImages;
	public static int compressionQuality;
	public static int compressionMaxWidth;
	public static boolean compressionResize;
	public static boolean compressionDontCompOnWifi;
	public static boolean informAboutTyping;
	public static boolean animations;
	public static boolean autoUpdate;
	public static boolean vkFriendsRequestNotif;
	public static boolean vkMessagesNotif;
	public static boolean vkRemindersNotif;
	public static boolean vkRepliesNotif;
	public static boolean vkMentionsNotif;
	public static boolean vkGroupNotif;
	public static boolean vkChatNotif;
	public static boolean postsOnMyPageNotif;
	public static boolean commentsNotif;
	public static boolean likesNotif;
	public static boolean repostsNotif;
	public static boolean groupInvitationNotif;
	public static boolean friendAcceptedNotif;
	public static boolean wallPostPublished;
	public static boolean suggestedPostPublished;
	public static boolean groupAcceptedNotif;
	public static boolean showVideosBlockNews;

	/**
	 * Reads every preference from the default SharedPreferences. It needs Lounge.context to be
	 * set first.
	 */
	public static void loadPreferences(){
		helper.WriteDebug("loading preferences");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Lounge.context);
		refreshOnStartup = preferences.getBoolean("refresh_on_startup_pref", true);
		useSound = preferences.getBoolean("use_sound", true);
		useVibration = preferences.getBoolean("use_vibration", true);
		useLed = preferences.getBoolean("use_led", true);
		pushEnabled = preferences.getBoolean("push", true);
		// When ringtone_path is missing, the fallback is the system's default notification sound
		// URI, stored here as a string.
		ringtonePath = preferences.getString("ringtone_path", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
		showStatuses = preferences.getBoolean("appearance_show_statuses", true);
		onlineOnStartup = preferences.getBoolean("online_on_startup", true);
		// Numeric settings are stored as strings and parsed here. A non-numeric stored value
		// throws NumberFormatException out of this method, which leaves every field after it
		// unassigned.
		imageCacheSize = Integer.parseInt(preferences.getString("image_cache_size_d", "100"));
		gridUsersList = preferences.getBoolean("grid_users_list", true);
		// Stored as a long; the cast keeps the low 32 bits, which hold the colour as an int. A
		// missing key falls back to the current theme's accent colour, so Lounge.mTheme must also
		// be set before this runs.
		ledColor = (int) preferences.getLong("led_color_m", (long) Lounge.mTheme.mAccentColor);
		friendsList = preferences.getBoolean("friends_list", true);
		remindAboutBirthdays = preferences.getBoolean("remind_about_birthdays", true);
		remindAboutEvents = preferences.getBoolean("remind_about_events", true);
		remindAboutEventsTime = Integer.parseInt(preferences.getString("remind_about_events_time", "36"));
		autoSyncAudios = preferences.getBoolean("auto_sync_audios", true);
		// Defaults to true only on Android 5.0 (API 21) or later.
		usePopupNotifications = preferences.getBoolean("use_popup_notifications", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		displayAlbumArts = preferences.getBoolean("display_album_arts", true);
		showTextInNotifications = preferences.getBoolean("show_text_in_notifications", true);
		invertPlayerColor = preferences.getBoolean("invert_player_color", false);
		sideMenuFriendsCount = Integer.parseInt(preferences.getString("side_menu_friends_count", "5"));
		sideMenuGroupsCount = Integer.parseInt(preferences.getString("side_menu_groups_count", "5"));
		lowQualityPhotosSize = Integer.parseInt(preferences.getString("low_quality_photos_size", "100"));
		// When Lounge.mEdgeConnection is set and apply_to_2g is off, the stored size is overridden
		// with 100.
		if (Lounge.mEdgeConnection && !preferences.getBoolean("apply_to_2g", false)) {
			lowQualityPhotosSize = 100;
		}
		sortDialogs = preferences.getBoolean("sort_dialogs", true);
		sortEventsByDate = preferences.getBoolean("sort_events_by_date", true);
		compressImages = preferences.getBoolean("compress_images", false);
		// Quality and max width are stored as ints, unlike the string-backed numbers above;
		// CompressionSaveListener writes them with putInt.
		compressionQuality = preferences.getInt("compression_options_quality", 75);
		compressionMaxWidth = preferences.getInt("compression_options_maxw", 1280);
		compressionResize = preferences.getBoolean("compression_options_resize", false);
		compressionDontCompOnWifi = preferences.getBoolean("compression_options_dont_comp_on_wifi", false);
		informAboutTyping = preferences.getBoolean("inform_about_typing", true);
		animations = preferences.getBoolean("animations", true);
		// Forced off whenever animations is off. For example, animations=false gives
		// listAnimation=false even when list_animation is stored as true.
		listAnimation = animations ? preferences.getBoolean("list_animation", true) : false;
		// Unless Lounge.unlockerChecked is true, the stored auto_update choice is ignored and
		// autoUpdate is set to true.
		autoUpdate = Lounge.unlockerChecked ? preferences.getBoolean("auto_update", true) : true;
		vkFriendsRequestNotif = preferences.getBoolean("vk_friends_req_notif", true);
		vkMessagesNotif = preferences.getBoolean("vk_messages_notif", true);
		vkRemindersNotif = preferences.getBoolean("vk_reminders_notif", true);
		vkRepliesNotif = preferences.getBoolean("vk_replies_notif", true);
		vkMentionsNotif = preferences.getBoolean("vk_mentions_notif", true);
		// Among these notification toggles, vk_group_notif is the only one whose default is false.
		vkGroupNotif = preferences.getBoolean("vk_group_notif", false);
		vkChatNotif = preferences.getBoolean("vk_chat_notif", true);
		postsOnMyPageNotif = preferences.getBoolean("posts_on_my_page_notif", true);
		commentsNotif = preferences.getBoolean("comments_notif", true);
		likesNotif = preferences.getBoolean("likes_notif", true);
		repostsNotif = preferences.getBoolean("reposts_notif", true);
		groupInvitationNotif = preferences.getBoolean("group_inv_notif", true);
		friendAcceptedNotif = preferences.getBoolean("friend_accepted_notif", true);
		wallPostPublished = preferences.getBoolean("wall_post_published", true);
		suggestedPostPublished = preferences.getBoolean("suggested_post_published", true);
		groupAcceptedNotif = preferences.getBoolean("group_accepted_notif", true);
		showVideosBlockNews = preferences.getBoolean("show_videos_block_news", true);
	}
}
