/*
 * Keeps one signed-in account's session in static fields that screens and background work share:
 * token, profile, counters and cached lists of friends, dialogs, news, groups, music and
 * bookmarks. init switches to Lounge.currentVkUserID and calls restore, which reads the profile,
 * counters and purchased products from per-user SQLite tables and reads the Last.fm account. init
 * then resets every cached list and flag and starts a thread that fills friends, groups and
 * dialogs from their own per-user cache tables. save writes the profile and products back, and
 * saveDialogsToDataBase writes up to 20 dialogs on an AsyncTask. Per-chat notification muting is
 * kept as a comma-joined id list in default shared preferences, keyed by the current user id.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavoto.inhaler.LastfmApi.Artist;
import com.perm.kate.api.Album;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;
import com.perm.kate.api.Document;
import com.perm.kate.api.Group;
import com.perm.kate.api.Link;
import com.perm.kate.api.Message;
import com.perm.kate.api.NewsListItem;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Product;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * All state is static, so only one account is active at a time, and the thread started by init
 * writes some of these fields while the UI can read them.
 */
public class Account {
	/**
	 * Loaded from the "u<user_id>" table by restore and written back to it by save.
	 */
	public static String access_token, first_name, last_name,photo;
	/**
	 * Zero means no account. save and restore skip the VK tables while it is zero, and every cache
	 * table name ends with this id, such as "friends42" for id 42.
	 */
	public static long user_id = 0;
	/**
	 * All of these counters are persisted as columns of the account row, in the same order by save
	 * and restore.
	 */
	public static int friendsCount = 0, messagesCount=0, photosCount=0, videosCount=0, notesCount=0, giftsCount= 0, eventsCount = 0, groupsCount = 0;
	public static int notificationsCount = 0;
	/**
	 * init empties these lists. Its background thread then fills vkFriends from cache and derives
	 * vkOnlineFriends from it with extractOnlineUsers.
	 */
	public static ArrayList<User> vkFriends = new ArrayList<User>(), vkOnlineFriends = new ArrayList<User>(),vkMoreFriends = new ArrayList<User>(),vkRequestsFriends = new ArrayList<User>(), tempUsers = new ArrayList<User>();
    public static ArrayList<User> bookmarksUsers = new ArrayList<User>();
	/**
	 * Only the first 20 entries of vkDialogs are written to the dialogs cache table by
	 * WriteVkDialogsToDB.
	 */
	public static ArrayList<Message> vkDialogs = new ArrayList<Message>(), vkMoreDialogs = new ArrayList<Message>(), vkUnreadMessages = new ArrayList<Message>();
	public static ArrayList<User> vkDialogsUsers = new ArrayList<User>(), vkDialogsMoreUsers = new ArrayList<User>(), vkUnreadMessagesUsers = new ArrayList<User>();
	public static ArrayList<Album> photoAlbums = new ArrayList<Album>();
	public static boolean responseInDialogsFragment = false;
	public static ArrayList<Message> unreadMessages = new ArrayList<Message>();
	/**
	 * init resets these refresh flags to false whenever the account is switched.
	 */
	public static boolean friendsRefreshed = false, dialogsRefreshed = false, newsRefreshed = false;
	public static ArrayList<Video> videos = new ArrayList<Video>();
	public static Newsfeed newsfeed = new Newsfeed();
	public static Newsfeed feedbackComments = new Newsfeed();
	/**
	 * Stays null until restore finds rows in the purchased products table. save writes no product
	 * rows while it is null.
	 */
	public static ArrayList<Product> products;
    public static ArrayList<Document> documents;
    /**
     * Chat ids whose notifications are muted. It is created by loadDisabledNotifications and is
     * null before that call.
     */
    public static ArrayList<Long> chatDisabledNotifications;
	public static boolean friendsReqLoaded = false;
	public static boolean groupsRefreshed = false;
	public static ArrayList<Group> groups = new ArrayList<Group>();
    public static ArrayList<Group> invitesGroups = new ArrayList<Group>();
	public static com.perm.kate.api.Notifications replies = new com.perm.kate.api.Notifications();
    public static ArrayList<Link> bookmarksLinks = new ArrayList<Link>();
    public static Newsfeed bookmarksPosts = new Newsfeed();
    public static ArrayList<Photo> bookmarksPhotos = new ArrayList<Photo>();
    /**
     * init resets both flags to false.
     */
    public static boolean bookmarksGet = false, musicGet = false;
    public static ArrayList<Audio> vkMusic = new ArrayList<Audio>();
    public static boolean playlistsGet = false;
    public static ArrayList<AudioAlbum> vkAudioPlaylists = new ArrayList<AudioAlbum>();
    /**
     * Set to null by init and then replaced by whatever restore reads. save persists it only when
     * it is non-null.
     */
    public static com.quavoto.inhaler.LastfmApi.Account mLastFMAccount;
    public static Newsfeed otherNews = new Newsfeed();
    public static boolean otherNewsRefreshed = false;
    public static int currentFragment, mCurrentNewsMode = 0;

    public static ArrayList<Audio> recommendedAudios = new ArrayList<Audio>(), popularAudios = new ArrayList<Audio>();
    public static ArrayList<Artist> topArtists = new ArrayList<>(), hypedArtists = new ArrayList<>();

    public static ArrayList<NewsListItem> newsLists = new ArrayList<NewsListItem>();
    /**
     * init resets the four scroll positions to 0. The audio, music and explore tab fields are not
     * touched by init, so they carry over to the next account.
     */
    public static int firstVisibleItemNews = 0, firstVisibleItemNewsTop = 0, firstVisibleItemOtherNews = 0, firstVisibleItemOtherNewsTop = 0, mCurrentAudiosMode = Const.FRAGMENT_CODE_VK_MUSIC_MAIN, mCurrentAudiosTab, mCurrentMusicTab, mCurrentMusicCacheTab, mCurrentExploreTab;
    public static ArrayList<Group> upcomingEvents = new ArrayList<Group>();
    /**
     * Rebuilt by parseFriendsForBirthdays with entries of type "birthday".
     */
    public static ArrayList<SidemenuListItem> upcomingBirthdays = new ArrayList<SidemenuListItem>();
    /**
     * Rebuilt by loadSideMenuItems from the "sidemenu_items" preference.
     */
    public static ArrayList<SidemenuListItem> sidemenuList = new ArrayList<SidemenuListItem>();

	/**
	 * init resets it to false. The thread that init starts checks it before replacing vkDialogs
	 * with the cached copy.
	 */
	public static boolean dialogsLoadedFromInfo = false;

	/**
	 * Replaces the stored account row and the stored product list for the current user. It does
	 * nothing with the VK tables when user_id is 0, but still writes the Last.fm account in that
	 * case.
	 */
	public static void save (Context context) {
		if (user_id != 0) {
			String uid = "u" + String.valueOf(user_id);
			VkAccountDBHelper dbh = new VkAccountDBHelper(context, uid);
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = dbh.getWritableDatabase();
			dbh.cr(db);
			// Clearing the table before inserting leaves only the row written below, so restore
			// reads a single row.
			db.delete(uid, null, null);

			cv.put("token", access_token);
			cv.put("first_name", first_name);
			cv.put("last_name", last_name);
			cv.put("photo", photo);
            cv.put("friendsCount", friendsCount);
            cv.put("messagesCount", messagesCount);
            cv.put("photosCount", photosCount);
            cv.put("videosCount", videosCount);
            cv.put("notesCount", notesCount);
            cv.put("giftsCount", giftsCount);
            cv.put("eventsCount", eventsCount);
            cv.put("groupsCount", groupsCount);
            cv.put("notificationsCount", notificationsCount);
            db.insert(uid, null, cv);
            dbh.close();

            // The product table has the same "u<id>" name, but it is opened through its own
            // helper.
            PurchasedProductsDBHelper pdh = new PurchasedProductsDBHelper(context, uid);

            // A fresh ContentValues keeps the account columns out of the product rows.
            cv = new ContentValues();
            db = pdh.getWritableDatabase();
            pdh.cr(db);
            db.delete(uid, null, null);

            if (products != null) {
                // Each product becomes one row holding its unparsed JSON. The same ContentValues
                // is reused, and its "json" value is overwritten on every pass.
                for (int i = 0; i < products.size(); i++) {
                    cv.put("json", products.get(i).getUnparsed());
                    db.insert(uid, null, cv);
                }
            }

            pdh.close();
		}
        // The Last.fm account is stored under user_id, which is checked independently of the VK
        // tables above.
        if (Account.mLastFMAccount != null) {
            LastFmAccountDBHelper lastFmDBHelper = new LastFmAccountDBHelper(context, Account.user_id);
            lastFmDBHelper.saveAccount(Account.mLastFMAccount, Account.user_id);
            lastFmDBHelper.close();
        }
	}

	/**
	 * Reverses save for the current user_id. Fields whose table is empty keep their current
	 * values, except that products only changes when rows exist.
	 */
	public static void restore(Context context) {
        helper.WriteInfo("Account: restore");
		if (user_id != 0) {
			String nam = "u" + String.valueOf(user_id);
			VkAccountDBHelper dbh = new VkAccountDBHelper(context, nam);
			SQLiteDatabase db = dbh.getWritableDatabase();
			dbh.cr(db);
			Cursor c = db.query(nam, null, null, null, null, null, null);

			// If the table held several rows, the loop would leave the values of the last row in
			// the fields.
			if (c.moveToFirst()) {
				int tokenColIndex = c.getColumnIndex("token");
				int first_nameColIndex = c.getColumnIndex("first_name");
				int last_nameColIndex = c.getColumnIndex("last_name");
				int photoColIndex = c.getColumnIndex("photo");
				int friendsCountColIndex = c.getColumnIndex("friendsCount");
				int messagesCountColIndex = c.getColumnIndex("messagesCount");
				int photosCountColIndex = c.getColumnIndex("photosCount");
				int videosCountColIndex = c.getColumnIndex("videosCount");
				int notesCountColIndex = c.getColumnIndex("notesCount");
                int giftsCountColIndex = c.getColumnIndex("giftsCount");
                int eventsCountColIndex = c.getColumnIndex("eventsCount");
                int groupsCountColIndex = c.getColumnIndex("groupsCount");
                int notificationsCountColIndex = c.getColumnIndex("notificationsCount");
				do {

					Account.access_token = c.getString(tokenColIndex);
					Account.first_name = c.getString(first_nameColIndex);
					Account.last_name = c.getString(last_nameColIndex);
					Account.photo = c.getString(photoColIndex);
					Account.friendsCount = c.getInt(friendsCountColIndex);
                    Account.messagesCount = c.getInt(messagesCountColIndex);
					Account.photosCount = c.getInt(photosCountColIndex);
					Account.videosCount = c.getInt(videosCountColIndex);
                    Account.notesCount = c.getInt(notesCountColIndex);
                    Account.giftsCount = c.getInt(giftsCountColIndex);
                    Account.eventsCount = c.getInt(eventsCountColIndex);
                    Account.groupsCount = c.getInt(groupsCountColIndex);
                    Account.notificationsCount = c.getInt(notificationsCountColIndex);
				} while (c.moveToNext());
			}
			c.close();
			dbh.close();

			PurchasedProductsDBHelper pdh = new PurchasedProductsDBHelper(context, nam);

			db = pdh.getWritableDatabase();
			pdh.cr(db);

			c = db.query(nam, null, null, null, null, null, null);

			// init sets products to null before calling restore, so an empty table leaves products
			// null here.
			if (c.moveToFirst()) {
				int jsonColIndex = c.getColumnIndex("json");
				products = new ArrayList<Product>();
				do {
					try {
						// A row whose JSON fails to parse is skipped without any record, so the
						// list can be shorter than the table.
						Product p = Product.parse(new JSONObject(c.getString(jsonColIndex)));
						products.add(p);
					} catch (Exception e) {

					}
				} while (c.moveToNext());
			}
			else {
				c.close();
			}
			pdh.close();
            // This must run after products is loaded, because it walks the products list to set
            // each sticker pack's downloaded state.
            checkStickersDownloaded(context);
            LastFmAccountDBHelper lastFmDBHelper = new LastFmAccountDBHelper(context, Account.user_id);
            // This replaces mLastFMAccount with whatever the helper returns for this user id.
            Account.mLastFMAccount = lastFmDBHelper.getAccount(user_id);
            lastFmDBHelper.close();
		}
	}

	/**
	 * The task runs on AsyncTask's thread pool, so it writes vkDialogs as that list stands when
	 * the task starts, not when this method is called.
	 */
	public static void saveDialogsToDataBase (Context context) {
		WriteVkDialogsToDB wvdtd = new WriteVkDialogsToDB();
		wvdtd.executeOnExecutor(WriteVkDialogsToDB.THREAD_POOL_EXECUTOR, context);
	}

	/**
	 * Returns a new list of the users whose online flag is set, in input order. It copies the
	 * input first, so the scan walks a snapshot of the list passed in. An empty input gives an
	 * empty list.
	 */
	public static ArrayList<User> extractOnlineUsers(ArrayList<User> usdrs) {
		ArrayList<User> online = new ArrayList<User>();
		ArrayList<User> usrs = new ArrayList<User>();
		usrs.addAll(usdrs);
		for (int i=0;i<usrs.size();i++) {
			if (usrs.get(i).online) {
				online.add(usrs.get(i));
			}
		}
		return online;
	}

    /**
     * Switches the static session to Lounge.currentVkUserID. The steps run in this order: push
     * settings, user id, restore, reset caches, save Lounge, load muted chats and the side menu.
     * Only after all of these does a background thread read the friends, groups and dialogs
     * caches.
     */
    public static void init(final Context context) {

        Lounge.restorePushSettings();
        // The outgoing id is remembered before user_id is overwritten. A zero id, meaning no
        // previous account, is not recorded.
        if (user_id != 0) Lounge.lastActiveUser = user_id;
        user_id = Lounge.currentVkUserID;
        // Clearing these before restore keeps the previous account's Last.fm account and products
        // from outliving the switch when the new user has no stored rows.
        mLastFMAccount = null;
        products = null;

        // restore reads tables named after the new user_id, so it must come after the assignment
        // above.
        restore(context);

        vkFriends = new ArrayList<>();
        vkMoreFriends = new ArrayList<>();
        vkDialogs = new ArrayList<>();
        vkUnreadMessages = new ArrayList<>();
        vkDialogsUsers = new ArrayList<>();
        vkDialogsMoreUsers = new ArrayList<>();
        vkUnreadMessagesUsers = new ArrayList<>();
        videos = new ArrayList<>();
        unreadMessages = new ArrayList<>();
        photoAlbums = new ArrayList<>();
        documents = null;
        // The newsfeed objects are kept, but their contents are replaced, so code holding a
        // reference to them sees the emptied lists.
        Account.newsfeed.next_from = "";
        Account.newsfeed.profiles = new ArrayList<>();
        Account.newsfeed.groups = new ArrayList<>();
        Account.newsfeed.items = new ArrayList<>();
        Account.groups = new ArrayList<>();
        Account.groupsRefreshed = false;
        Account.newsRefreshed = false;
        Account.dialogsRefreshed = false;
        Account.friendsRefreshed = false;
        Account.friendsReqLoaded = false;
        Account.vkRequestsFriends = new ArrayList<>();
        Account.invitesGroups = new ArrayList<>();
        Account.vkOnlineFriends = new ArrayList<>();
        Account.feedbackComments.items = new ArrayList<>();
        Account.feedbackComments.groups = new ArrayList<>();
        Account.feedbackComments.profiles = new ArrayList<>();
        Account.feedbackComments.next_from = "";
        Account.replies.notifications = new ArrayList<>();
        Account.replies.profiles = new ArrayList<>();
        Account.replies.groups = new ArrayList<>();
        Account.bookmarksGet = false;
        Account.firstVisibleItemNewsTop = 0;
        Account.firstVisibleItemNews = 0;
        Account.firstVisibleItemOtherNewsTop = 0;
        Account.firstVisibleItemOtherNews = 0;
        Account.musicGet = false;
        Account.vkMusic = new ArrayList<>();
        Account.otherNews = new Newsfeed();
        Account.otherNewsRefreshed = false;
        Account.newsLists = new ArrayList<>();
        Account.mCurrentNewsMode = 0;
        Account.dialogsLoadedFromInfo = false;
        Account.upcomingEvents = new ArrayList<>();
        Account.upcomingBirthdays = new ArrayList<>();
        // The fragment's paging cursors are cleared so the next news load starts from the top for
        // the new account.
        VkNewsfeedFragment.from = null;
        VkNewsfeedFragment.otherFrom = null;
        Lounge.save(Lounge.context);
        // This uses the application context, as the background reads below do, so they do not
        // depend on the caller's own context.
        loadDisabledNotifications(context.getApplicationContext());
        loadSideMenuItems(context);

        // cached friends, groups and dialogs are read off the calling thread
        Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// init has just emptied vkFriends, so this normally reads the table. If friends
				// arrived in the meantime, the reader hands back that same list.
				Account.vkFriends = readVkFriendsFromDB(context.getApplicationContext());
                // When groups is already non-empty, readVkGroupsFromDB returns a new empty list
                // rather than the current one.
                Account.groups = readVkGroupsFromDB(context.getApplicationContext());
				// The online list is derived from whichever friends list was just assigned.
				Account.vkOnlineFriends = extractOnlineUsers(Account.vkFriends);
    			// Skipped when dialogs have already been filled by another path while this thread
    			// was reading, so they are not overwritten with the older cached copy.
    			ArrayList<Message> cached = readVkDialogsFromDB(context.getApplicationContext());
    			if (!Account.dialogsLoadedFromInfo && Account.vkDialogs.isEmpty()) Account.vkDialogs = cached;
            }
		});
		t.start();
	}

    /**
     * Builds sidemenuList from the comma-separated "sidemenu_items" preference. The default order
     * is written on first use, so later reads return the same string.
     */
    public static void loadSideMenuItems(Context context) {
        String str = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("sidemenu_items", null);
        if (str == null) {
            str = "friends,photos,videos,music,messages,newsFeed,feedback,groups,bookmarks,documents,search";
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString("sidemenu_items", str).commit();
        }

        // Each comma-separated token becomes one item's type, in stored order. For example,
        // "friends,music" gives two items, friends and then music.
        List<String> ab = Arrays.asList(str.split(","));

        // Clearing first keeps repeated calls from appending duplicate entries.
        Account.sidemenuList.clear();

        for (int i = 0; i < ab.size(); i++) {
            SidemenuListItem item = new SidemenuListItem();
            item.type = ab.get(i);
            Account.sidemenuList.add(item);
        }
    }

    /**
     * Collects friends for whom helper.areEqualDates(birthdate) holds into upcomingBirthdays, then
     * orders them by getBirthDateMillis. It reads vkFriends, so it only finds entries after that
     * list is filled.
     */
    public static void parseFriendsForBirthdays(Context context) {
        helper.WriteDebug("Parsing friends for birthdays");

        upcomingBirthdays.clear();
        for (int i = 0; i < vkFriends.size(); i++) {
            User u = vkFriends.get(i);
            if (u.birthdate != null) {
                // Every friend that has a birthdate is logged through WriteError before the date
                // check runs.
                helper.WriteError(u.first_name + " " + u.last_name);
                if (helper.areEqualDates(u.birthdate)) {
                    SidemenuListItem p = new SidemenuListItem();
                    p.type = "birthday";
                    p.text = String.format(context.getString(R.string.today_birthday_is), helper.parseBirthdate(context, u.birthdate), u.first_name + " " + u.last_name);
                    // some_id keeps the friend's uid, and some_long keeps the birth date in
                    // milliseconds, which is the sort key below.
                    p.some_id = u.uid;
                    p.some_long = helper.getBirthDateMillis(u.birthdate);
                    upcomingBirthdays.add(p);
                }
            }
        }

        // Sorts ascending by some_long, using the sign of the difference as the comparison. For
        // example, 1000 against 3000 gives -2000, so the first item sorts earlier.
        if (upcomingBirthdays.size() > 0) Collections.sort(upcomingBirthdays, new Comparator<SidemenuListItem>() {
            @Override
            public int compare(SidemenuListItem first, SidemenuListItem second) {
                return (int)(first.some_long - second.some_long);
            }
        });
    }

	/**
	 * Reads the cache only when vkFriends is empty. Otherwise, or when the table is empty, it
	 * returns vkFriends itself, so friends loaded meanwhile are kept.
	 */
	public static ArrayList<User> readVkFriendsFromDB(Context context) {
		ArrayList<User> usrs = vkFriends;
		if (vkFriends.size() == 0) {
			// The table name carries the user id, for example "friends42", so each account keeps
			// its own cache.
			String nam = "friends" + String.valueOf(user_id);
			VkFriendsDBHelper dbh = new VkFriendsDBHelper(context, nam);
			SQLiteDatabase db = dbh.getWritableDatabase();
			dbh.cr(db);
			Cursor c = db.query(nam, null, null, null, null, null, null);
			ArrayList<User> friendlist = new ArrayList<User>();
			if (c.moveToFirst()) {
				int uidColIndex = c.getColumnIndex("uid");
				int firstnameColIndex = c.getColumnIndex("first_name");
				int lastnameColIndex = c.getColumnIndex("last_name");
				int laststateColIndex = c.getColumnIndex("online");
				int photomedColIndex = c.getColumnIndex("photo_medium");
                int onlineMobileColIndex = c.getColumnIndex("online_mobile");
                int onlineAppColIndex = c.getColumnIndex("online_app");
				do {
					// The "online" column feeds parseFromParam together with the online_mobile and
					// online_app flags, and the photo comes from "photo_medium".
					User u = User.parseFromParam(c.getInt(uidColIndex), c.getString(firstnameColIndex), c.getString(lastnameColIndex),c.getString(photomedColIndex), c.getInt(laststateColIndex), c.getInt(onlineMobileColIndex), c.getInt(onlineAppColIndex));
					friendlist.add(u);
				} while (c.moveToNext());
				usrs = friendlist;
			}
			else {
				c.close();
			}
			dbh.close();
		}
		return usrs;
	}

    /**
     * Returns the cached groups only when groups is empty and the "groups<user_id>" table has
     * rows. In every other case it returns a new empty list.
     */
    public static ArrayList<Group> readVkGroupsFromDB(Context context) {
        ArrayList<Group> grps = new ArrayList<>();
        if (groups.size() == 0) {
            String nam = "groups" + String.valueOf(user_id);
            VkGroupsDBHelper dbh = new VkGroupsDBHelper(context, nam);
            SQLiteDatabase db = dbh.getWritableDatabase();
            dbh.cr(db);
            Cursor c = db.query(nam, null, null, null, null, null, null);
            ArrayList<Group> grouplist = new ArrayList<>();
            if (c.moveToFirst()) {
                int gidColIndex = c.getColumnIndex("gid");
                int nameColIndex = c.getColumnIndex("name");
                int photoColIndex = c.getColumnIndex("photo");
                int typeColIndex = c.getColumnIndex("type");
                int startDateColIndex = c.getColumnIndex("start_date");
                int membersCountColIndex = c.getColumnIndex("members_count");
                do {
                    Group g = new Group();
                    g.name = c.getString(nameColIndex);
                    g.gid = c.getLong(gidColIndex);
                    // The single "photo" column is loaded into photo_big.
                    g.photo_big = c.getString(photoColIndex);
                    g.type = c.getString(typeColIndex);
                    g.start_date = c.getLong(startDateColIndex);
                    g.members_count = c.getInt(membersCountColIndex);

                    grouplist.add(g);
                } while (c.moveToNext());
                grps = grouplist;
            }
            else {
                c.close();
            }
            dbh.close();
        }
        return grps;
    }

	/**
	 * Rebuilds dialogs from the "dialogs<user_id>" table that WriteVkDialogsToDB wrote. It returns
	 * an empty list when vkDialogs is already filled or the table is empty, and null when any step
	 * throws.
	 */
	public static ArrayList<Message> readVkDialogsFromDB (Context context) {
		ArrayList<Message> msgs = new ArrayList<Message>();
		if (vkDialogs.size() == 0) {
		    try {
                String nam = "dialogs" + String.valueOf(Account.user_id);
                VkConversationsDBHelper dbh = new VkConversationsDBHelper(context, nam);

                SQLiteDatabase db = dbh.getWritableDatabase();
                dbh.cr(db);

                Cursor c = db.query(nam, null, null, null, null, null, null);
                ArrayList<Message> msglist = new ArrayList<Message>();
                if (c.moveToFirst()) {
                    int midColIndex = c.getColumnIndex("mid");
                    int textColIndex = c.getColumnIndex("text");
                    int fNameColIndex = c.getColumnIndex("first_name");
                    int lNameColIndex = c.getColumnIndex("last_name");
                    int dateColIndex = c.getColumnIndex("date");
                    int isoutColIndex = c.getColumnIndex("isout");
                    int photoColIndex = c.getColumnIndex("photo");
                    int readstateColIndex = c.getColumnIndex("readstate");
                    int uidColIndex = c.getColumnIndex("uid");
                    int onlineColIndex = c.getColumnIndex("online");
                    int ischatColIndex = c.getColumnIndex("ischat");
                    int chatUsersUIDsColIndex = c.getColumnIndex("chat_members_uids");
                    int chatUsersPhotosColIndex = c.getColumnIndex("chat_members_photos");
                    int chatIDColIndex = c.getColumnIndex("chat_id");
                    int titleColIndex = c.getColumnIndex("title");
                    int unreadColIndex = c.getColumnIndex("unread");
                    do {
                        Message m = new Message();
                        m.mid = c.getInt(midColIndex);
                        m.first_name = c.getString(fNameColIndex);
                        m.last_name = c.getString(lNameColIndex);
                        m.user_photo = c.getString(photoColIndex);
                        m.date = c.getInt(dateColIndex);
                        m.body = c.getString(textColIndex);
                        m.uid = c.getInt(uidColIndex);
                        m.unread_count = c.getInt(unreadColIndex);
                        // Flags are stored as 1 or 0. Any stored value other than 1 reads as
                        // false.
                        if (c.getInt(isoutColIndex) == 1) {
                            m.is_out = true;
                        } else {
                            m.is_out = false;
                        }
                        if (c.getInt(readstateColIndex) == 1) {
                            m.read_state = true;
                        } else {
                            m.read_state = false;
                        }
                        if (c.getInt(onlineColIndex) == 1) {
                            m.online = true;
                        } else {
                            m.online = false;
                        }
                        // The member, photo, chat id and title columns are read only for rows
                        // marked as chats. Other rows ignore them.
                        if (c.getInt(ischatColIndex) == 1) {
                            m.isChat = true;
                            String strA = c.getString(chatUsersUIDsColIndex);
                            String strPA = c.getString(chatUsersPhotosColIndex);

                            // The writer stores lists with List.toString. For example, "[101,
                            // 102]" loses its spaces and brackets here, becomes "101,102", and is
                            // then split and parsed.
                            strA = strA.replace(" ", "");
                            strA = strA.replace("[", "");
                            strA = strA.replace("]", "");
                            strA = strA.trim();

                            strPA = strPA.replace(" ", "");
                            strPA = strPA.replace("[", "");
                            strPA = strPA.replace("]", "");
                            strPA = strPA.trim();

                            helper.WriteError(strA);
                            helper.WriteError(strPA);

                            List<String> ab = Arrays.asList(strA.split(","));
                            ArrayList<Long> longList = new ArrayList<Long>();
                            for (int i = 0; i < ab.size(); i++) {
                                // A token that is not a number throws NumberFormatException. The
                                // outer catch then makes the whole read return null.
                                longList.add(Long.parseLong(ab.get(i)));
                            }
                            m.chat_members = longList;

                            // one photo per chat member
                            ab = Arrays.asList(strPA.split(","));
                            ArrayList<String> stringList = new ArrayList<String>();
                            // The loop is bounded by the member count, so extra photos are
                            // dropped. Fewer photos than members throws, and the catch below then
                            // returns null.
                            for (int i = 0; i < longList.size(); i++) {
                                stringList.add(ab.get(i));
                            }
                            m.chat_members_photos = stringList;

                            m.chat_id = c.getLong(chatIDColIndex);
                            m.title = c.getString(titleColIndex);
                        } else {
                            m.isChat = false;
                        }

                        msglist.add(m);
                    } while (c.moveToNext());
                    msgs = msglist;
                } else {
                    c.close();
                }
                dbh.close();

                // Every loaded message is flagged hasSmileys and passed to
                // SmileysHelper.checkMessageForSmileys with the given context.
                for (int i = 0; i < msgs.size(); i++) {
                    Message m = msgs.get(i);
                    m.hasSmileys = true;
                    SmileysHelper.checkMessageForSmileys(context, m);
                }
            } catch (Exception e) {
                helper.WriteError(e.getMessage());
                msgs = null;
            }
		}
		return msgs;
	}

    /**
     * Stores the muted chat ids comma-joined under "<currentVkUserID>_disabled_chats". For
     * example, [5, 12] becomes "5,12". An empty list removes the key, and a null list leaves the
     * preferences untouched.
     */
    public static void saveDisabledNotifications (Context context) {
        if (chatDisabledNotifications != null) {
            if (chatDisabledNotifications.size() > 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Lounge.currentVkUserID + "_disabled_chats", TextUtils.join(",",chatDisabledNotifications)).commit();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(Lounge.currentVkUserID + "_disabled_chats").commit();
            }
        }
    }

    /**
     * Always starts from a new list, so ids from a previous account are dropped. The preference
     * key uses Lounge.currentVkUserID, and Lounge.restore is called first when that id is 0.
     */
    public static void loadDisabledNotifications (Context context) {
        chatDisabledNotifications = new ArrayList<>();
        if (Lounge.currentVkUserID == 0) {
            Lounge.restore(context);
        }
        String str = PreferenceManager.getDefaultSharedPreferences(context).getString(Lounge.currentVkUserID + "_disabled_chats", null);
        if (str != null) {

            // Each comma-separated token is parsed as a long. A token that is not a number throws
            // NumberFormatException out of this method.
            List<String> ab = Arrays.asList(str.split(","));
            if (ab != null) {
                for (int i = 0; i < ab.size(); i++) {
                    Account.chatDisabledNotifications.add(Long.parseLong(ab.get(i)));
                }
            }
        }
    }

    /**
     * Adds the id even if it is already in the list, and persists the change immediately. It
     * returns true in every case.
     */
    public static boolean disableChatNotifications (Long chat_id, Context context) {
        if (chatDisabledNotifications == null) chatDisabledNotifications = new ArrayList<>();

        chatDisabledNotifications.add(chat_id);
        saveDisabledNotifications(context);

        return true;
    }

    /**
     * Because chat_id is a Long, remove resolves to remove(Object) rather than remove by index,
     * and it deletes only the first matching entry. An id that was added twice therefore stays
     * muted after one call.
     */
    public static boolean enableChatNotifications (Long chat_id, Context context) {

        if (chatDisabledNotifications != null) {
            chatDisabledNotifications.remove(chat_id);
            saveDisabledNotifications(context);
            return true;
        } else {
            return false;
        }

    }

    /**
     * contains compares by Long.equals, so the value matters, not the boxed instance. The result
     * is false before the list is loaded.
     */
    public static boolean checkIfChatNotificationsDisabled (Long chat_id) {
        if (chatDisabledNotifications != null) {
            return chatDisabledNotifications.contains(chat_id);
        } else {
            return false;
        }
    }

    /**
     * Marks each product of type 1 as downloaded when the directory stickers/<id>/ under the app's
     * external files dir holds exactly as many entries as the product has ids. For example, 24 ids
     * and 24 files gives true, 23 files gives false, and a missing directory gives false.
     */
    public static void checkStickersDownloaded(Context context) {
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                if (p.getType() == 1) {
                    File f = new File(context.getExternalFilesDir(null), "stickers/" + String.valueOf(p.getID()) + "/");
                    boolean downloaded = false;
                    if (f.isDirectory()) {
                        File[] files = f.listFiles();
                        int numOfFiles = files.length;
                        if (numOfFiles == p.getIDS().size()) {
                            downloaded = true;
                        } else {
                            downloaded = false;
                        }
                    }
                    p.setDownloaded(downloaded);
                }
            }
        }
    }

	/**
	 * Writes the first 20 entries of vkDialogs into the "dialogs<user_id>" table in the column
	 * layout that readVkDialogsFromDB expects.
	 */
	private static class WriteVkDialogsToDB extends AsyncTask<Object, Void, Void> {

		long queryRowsCnt;
		/**
		 * Set to true only when the whole write finishes without an exception.
		 */
		boolean success = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// The caller must pass a Context as the first parameter, as saveDialogsToDataBase
			// does.
			Context context = (Context) params[0];
			try {
				String uid = "dialogs" + String.valueOf(Account.user_id);
				VkConversationsDBHelper dbh = new VkConversationsDBHelper(context, uid);
				ContentValues cv = new ContentValues();

				SQLiteDatabase db = dbh.getWritableDatabase();
				dbh.cr(db);

				// cnt is min(size, 20). For example, 35 dialogs gives 20 rows and 7 dialogs gives
				// 7.
				int cnt = 0;// count not more than 20 messages
				if (vkDialogs.size() <= 20) {
					cnt = vkDialogs.size();
				} else {
					cnt = 20;
				}

				// Old rows are deleted first, so the table holds only this snapshot.
				db.delete(uid, null, null);
				for (int i = 0; i < vkDialogs.size() && i != cnt; i++) {
						Message ma = vkDialogs.get(i);
						// The ContentValues is reused across rows, so each column put here
						// overwrites the value from the previous dialog.
						cv.put("text", ma.body.toString());
						cv.put("date", ma.date);
						cv.put("first_name", ma.first_name);
						cv.put("last_name", ma.last_name);
						cv.put("photo", ma.user_photo);
						// Booleans are written as 1 or 0, the values the reader tests against 1.
						int isout = 0;
						if (ma.is_out) {
							isout = 1;
						}
						cv.put("isout", isout);
						cv.put("mid", ma.mid);
						int readst = 0;
						if (ma.read_state) {
							readst = 1;
						}
						cv.put("readstate", readst);
						cv.put("uid", ma.uid);
						int online = 0;
						if (ma.online) {
							online = 1;
						}
						cv.put("online", online);
						int isChat = 0;
						if (ma.isChat) {
							isChat = 1;
							// The lists are stored through toString, for example "[101, 102]". The
							// reader strips the brackets and spaces from that form to split it on
							// commas.
							cv.put("chat_members_uids", ma.chat_members.toString());
							cv.put("chat_members_photos", ma.chat_members_photos.toString());
							cv.put("chat_id", ma.chat_id);
							cv.put("title", ma.title);
						}
						cv.put("ischat", isChat);

						cv.put("unread", ma.unread_count);

						db.insert(uid, null, cv);
				}

				dbh.close();
				success = true;
			}
			catch (Exception e) {
				helper.WriteError("ne mogu zapisat v db " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}
}
