/*
 * Holds app-wide constants and two helpers. The constants are broadcast action names and extra
 * keys, status codes, and numeric codes for tabs, fragments, activity requests, activity results
 * and notifications. They also include privacy and wall-filter values, media sizes, page sizes,
 * API credentials and logging switches. isTablet classifies a screen by its size class, and
 * getAppDir returns the app's folder on external storage and creates it if needed.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;

public class Const {
    /**
     * Broadcast action strings; a receiver has to register for the exact string that the sender
     * uses.
     */
    public static final String BROADCAST = "com.quavoto.inhaler.broadcast";
    public static final String BROADCAST_ACTION = "com.quavoto.inhaler.broadcast.ACTION";
    public static final String BROADCAST_ACTION_UPDATE_COUNTERS = "com.quavoto.inhaler.broadcast.UPDATECOUNTERS";
    public static final String BROADCAST_SMILEYS = "com.quavoto.inhaler.UPDATE_SMILEYS";

    /**
     * Keys for the extras carried in those broadcasts; STATUS_START and STATUS_FINISH are values
     * sent under PARAM_STATUS.
     */
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_TASK = "task";

    public static final int STATUS_START = 100;
    public static final int STATUS_FINISH = 200;

    public static final int TAB_CODE_PEOPLE = 1;
    public static final int TAB_CODE_GROUPS = 2;
    public static final int TAB_CODE_MUSIC = 3;
    public static final int TAB_CODE_VIDEOS = 4;
    public static final int TAB_CODE_NEWS = 5;

    /**
     * Codes that identify fragments. The values are not contiguous, so a new code has to be
     * checked against every existing one.
     */
    public static final int FRAGMENT_CODE_FRIENDS = 1;
    public static final int FRAGMENT_CODE_MYPROFILE = 5;
    public static final int FRAGMENT_CODE_MESSAGES = 6;
    public static final int FRAGMENT_CODE_DOCUMENTS = 8;
    public static final int FRAGMENT_CODE_NEWS = 9;
    public static final int FRAGMENT_CODE_VKSEARCH = 10;
    public static final int FRAGMENT_CODE_VIDEOS = 11;
    public static final int FRAGMENT_CODE_VKSINGLEMESSAGE = 12;
    public static final int FRAGMENT_CODE_VKMESSAGESSEARCH = 13;
    public static final int FRAGMENT_CODE_VKVIDEO = 14;
    public static final int FRAGMENT_CODE_VKGROUPS = 15;
    public static final int FRAGMENT_CODE_VKCOMMUNITY = 16;
    public static final int FRAGMENT_CODE_TOPICS = 17;
    public static final int FRAGMENT_CODE_ALBUMS_LIST = 18;
    public static final int FRAGMENT_CODE_PHOTO_ALBUM = 19;
    public static final int FRAGMENT_CODE_COMMENTS = 20;
    public static final int FRAGMENT_CODE_VK_PHOTO_UPLOAD = 21;
    public static final int FRAGMENT_CODE_VK_FEEDBACK = 22;
    public static final int FRAGMENT_CODE_VK_BANNED = 23;
    public static final int FRAGMENT_CODE_VK_BOOKMARKS = 24;
    public static final int FRAGMENT_CODE_VK_TOPIC = 25;
    public static final int FRAGMENT_CODE_VK_MUSIC_MAIN = 26;
    public static final int FRAGMENT_CODE_VK_MUSIC_PLAYER = 27;
    public static final int FRAGMENT_CODE_GROUP_BANNED = 28;
    public static final int FRAGMENT_CODE_PHOTO_PICKER = 29;
    public static final int FRAGMENT_CODE_GALLERY_BUCKET = 30;
    public static final int FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT = 31;
    public static final int FRAGMENT_CODE_WIKI_PAGE = 32;
    public static final int FRAGMENT_CODE_ARTIST_INFO = 33;
    public static final int FRAGMENT_CODE_ARTIST_GRID = 34;
    public static final int FRAGMENT_CODE_ARTIST_LIST = 35;
    public static final int FRAGMENT_CODE_ALBUM_INFO = 36;
    public static final int FRAGMENT_CODE_IMPORTANT_AUDIO = 37;
    public static final int FRAGMENT_CODE_EXPLORE_MUSIC = 38;
    public static final int FRAGMENT_CODE_RECOMMENDED_TRACKS = 39;
    public static final int FRAGMENT_CODE_POPULAR_TRACKS = 40;
    public static final int FRAGMENT_CODE_POPULAR_BY_GENRE = 41;
    public static final int FRAGMENT_CODE_MUSIC_CACHE = 42;
    public static final int FRAGMENT_CODE_LYRICS = 43;
    public static final int FRAGMENT_CODE_CACHE_BY_ARTIST = 44;
    public static final int FRAGMENT_CODE_GROUP_CREATOR = 45;
    public static final int FRAGMENT_CODE_GROUP_EDITOR = 46;
    public static final int FRAGMENT_CODE_VKUSERS_LIST = 77;

    /**
     * Request and result codes come back in activity callbacks, so each one must stay unique among
     * the codes used in the same callback.
     */
    public static final int REQUEST_CODE_NEW_WALL_POST = 4000;
    public static final int REQUEST_CODE_REFRESH_NEWS = 5000;
    public static final int REQUEST_CODE_REFRESH = 6000;
    public static final int REQUEST_CODE_PICK_PHOTOS_OWN_GALLERY = 111;
    public static final int REQUEST_CODE_PICK_PHOTO = 321;
    public static final int REQUEST_CODE_PICK_VIDEO = 33311;
    public static final int REQUEST_CODE_PHOTO_SELECTOR = 4444;
    public static final int REQUEST_CODE_PICK_AUDIO = 3674;

    /**
     * Visibility levels, ordered from widest (0) to narrowest (3).
     */
    public static final int ALL_USERS = 0;
    public static final int ONLY_FRIENDS = 1;
    public static final int FRIENDS_OF_FRIENDS = 2;
    public static final int ONLY_ME = 3;

    /**
     * Wall filter modes, from 0 to 3.
     */
    public static final int FILTER_MODE_ALL = 0;
    public static final int FILTER_MODE_OWNER = 1;
    public static final int FILTER_MODE_SUGGESTED = 2;
    public static final int FILTER_MODE_POSTPONED = 3;

    public static final int BLUR_RADIUS = 6;
    /**
     * These sizes are not final, so code can change them at run time.
     */
    public static int GRAFFITI_W = 586;
    public static int GRAFFITI_H = 293;
    public static int VIDEO_W = 320;
    public static int VIDEO_H = 240;

    public static final int RESULT_CODE_OK = 1000;
    public static final int RESULT_CODE_CANCEL = 2000;
    public static final int RESULT_IMAGE_PICK = 10000;
    public static final int RESULT_IMAGE_CAPTURE = 20000;
    public static final int RESULT_DOCUMENT_PICK = 30000;
    public static final int RESULT_FRIEND_PICK = 40000;

    public static final int VK_NEWS_COUNT = 30;
    public static final int VK_DIALOGS_COUNT = 20;

    public static final int APPLICATION_ID_ANDROID_OFFICIAL = 2274003;
    public static final int APPLICATION_ID_IPHONE_OFFICIAL = 3140623;
    public static final int APPLICATION_ID_IPAD_OFFICIAL = 2847524;
    public static final int APPLICATION_ID_IPAD_OFFICIAL_2 = 3682744;
    public static final int APPLICATION_ID_WINPHONE_OFFICIAL = 3502557;

    /**
     * Default side-menu order as a comma-separated list of eleven item keys; no spaces are allowed
     * around the commas.
     */
    public static final String sidemenuDefault = "friends,photos,videos,music,messages,newsFeed,feedback,groups,bookmarks,documents,search";

    /**
     * Passed as the application id, together with Account.access_token, when CityPicker builds its
     * Api.
     */
    public static String API_ID = "YOUR_VK_APP_ID";
    public final static int APP_ID = 0;

    public static String LASTFM_API_KEY = "YOUR_LASTFM_API_KEY";
    public static String LASTFM_SECRET = "YOUR_LASTFM_SECRET";



    /**
     * Logging switch and tag; not final, so logging can be turned on at run time.
     */
    public static boolean IsLogEnabled = false;
    public static String LogTag = "lounge";
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static long ANIMATION_DEFAULT_SPEED = 1000;
    /**
     * Notification ids let a later notification with the same id replace an earlier one.
     * REQUEST_CODE_PHOTO_SELECTOR shares 4444, which is harmless because notification ids and
     * request codes are separate.
     */
    public static int NOTIFICATION_ID_MESSAGE = 1111;
    public static int NOTIFICATION_ID_REPLY = 2222;
    public static int NOTIFICATION_ID_FRIEND = 3333;
    public static int NOTIFICATION_ID_MENTION = 4444;
    public static int NOTIFICATION_ID_AUDIO_PLAYER = 5555;
    public static boolean isTablet(Activity context) {
        // Masks screenLayout down to its size class. LARGE or XLARGE counts as a tablet, and SMALL
        // or NORMAL does not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns null when external storage is not mounted, so callers must check for null.
     */
    public static String getAppDir()
    {
        String strFinalPath = null;

        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File myDir=new File(Environment.getExternalStorageDirectory()+"/Inhaler/");
            // The result of mkdirs is ignored, so the path is returned even when the folder could
            // not be created.
            myDir.mkdirs();

            // The path ends with a slash, so callers can append a file name directly. For example,
            // "/storage/emulated/0" gives "/storage/emulated/0/Inhaler/".
            strFinalPath = Environment.getExternalStorageDirectory()+"/Inhaler/";
        }

        return strFinalPath;
    }

    /**
     * Package-private, so it is visible only within com.quavoto.inhaler.
     */
    static final int TASK1_CODE = 1;
}
