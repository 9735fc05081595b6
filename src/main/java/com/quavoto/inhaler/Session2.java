package com.quavoto.inhaler;

import com.perm.kate.api.Link;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen state of the other-version screens that the current holders (Account, Lounge) do not
 * keep. The account's own data (token, ids, counters, friends, dialogs, news, music) lives in
 * Account, and those callers read it there.
 */
public class Session2 {
    // The wall of the profile being shown and its people, photos, videos and links tabs.
    public static Newsfeed wall = new Newsfeed();
    public static ArrayList<User> users = new ArrayList<User>();
    public static ArrayList<Photo> photos = new ArrayList<Photo>();
    public static ArrayList<Video> videos = new ArrayList<Video>();
    public static ArrayList<Link> links = new ArrayList<Link>();
    public static boolean loaded;
    // Album lists (audio or video) and the video tabs of LoadVideosTask.
    public static ArrayList albums = new ArrayList(), uploaded = new ArrayList(), tags = new ArrayList(), artists = new ArrayList();
    // The second feed of news mode 0, and next_from offsets of the feeds.
    public static Newsfeed newsCache = new Newsfeed();
    public static String mainNewsFrom, otherNewsFrom, feedNextFrom, filteredNextFrom;
    // Conversation caches, keyed by user id or chat id.
    public static HashMap dialogCache = new HashMap(), chatCache = new HashMap(), chatInfos = new HashMap(),
            chats = new HashMap(), pendingDialogMessages = new HashMap(), pendingChatMessages = new HashMap(),
            userMessages = new HashMap(), chatMessages = new HashMap(), newUserMessages = new HashMap(),
            newChatMessages = new HashMap();
    public static boolean otherNewsRefreshed, visible, dialogsCached, friendsCached, skipInitialLoad;
    public static int badgeCount, unreadCounter, invitesCount, requestCount, pagesCount, audiosCount,
            selectedNavPosition, musicTabIndex, currentSection, currentFragmentCode, requestedFragment,
            lastFragmentCode, currentScreen;
}
