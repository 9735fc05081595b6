package com.quavoto.inhaler;

import com.perm.kate.api.Message;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Screen state of the other-version screens that Account does not keep. The account's own data
 * (token, ids, counters, friends, dialogs, news, products) lives in Account.
 */
public class AppState {

    /** Player broadcast actions (the service's own) and the player states sent with them. */
    public static class PlaybackAction {
        public static final String PLAY_PAUSE_ACTION = AudioPlaybackService.ACTION_PLAY_PAUSE;
        public static final String NEXT_ACTION = AudioPlaybackService.ACTION_NEXT;
        public static final String PREV_ACTION = AudioPlaybackService.ACTION_PREVIOUS;
        public static final String SEEK_ACTION = AudioPlaybackService.ACTION_CHANGE_SEEK_POSITION;
        public static final String PLAYITEM_ACTION = AudioPlaybackService.ACTION_NEW_SELECTION;
        public static final String REMOVEFROMQUEUE_ACTION = AudioPlaybackService.ACTION_REMOVE_ITEM;
        public static final String UPDATEQUEUE_ACTION = "com.quavoto.inhaler.music.action.UPDATEQUEUE";
        public static final int PREPARING = 1, STARTED = 2, COMPLETED = 3, PAUSED = 4, DURATION = 5;
    }

    public static MainActivity activity;
    public static ArrayList<User> loadedUsers = new ArrayList<User>(), userList = new ArrayList<User>(),
            loadedFriends = new ArrayList<User>(), sortedFriends = new ArrayList<User>();
    public static ArrayList<Message> chatDialogs = new ArrayList<Message>();
    // Genre audios or tag artists, whichever screen loaded last.
    public static ArrayList audios = new ArrayList();
    public static HashMap messageCache = new HashMap();
    public static Newsfeed newsVideos = new Newsfeed();
    public static String newsFrom, otherNewsFrom;
    public static boolean firstLaunch = true, videosLoaded, hasCachedNews, hasCachedOtherNews, friendsCached, dialogsReady;
    public static int friendRequestsCount, inviteCount, audiosCount, musicPageIndex;

    public static void bindActivity(MainActivity a) {
        activity = a;
    }

    /** A copy sorted by first then last name. */
    public static ArrayList<User> sortFriends(ArrayList<User> friends) {
        ArrayList<User> sorted = new ArrayList<User>(friends);
        Collections.sort(sorted, new Comparator<User>() {
            public int compare(User a, User b) {
                return (a.first_name + " " + a.last_name).compareToIgnoreCase(b.first_name + " " + b.last_name);
            }
        });
        return sorted;
    }
}
