/*
 * Shows one person's profile: a header with name, status, avatar, info cards, a photo strip and
 * counter buttons, above a paged list of wall posts. The screen also has a left navigation drawer,
 * a right drawer of friends and a mini player bar. onCreate sets up the action bar and the
 * broadcast receivers, then calls initViews, which builds the drawers and player bar and ends in
 * initProfile. initProfile wires the header and list and starts GetInfo through getData. GetInfo
 * loads the user, the first wall page, photos and friendship status in one request, and setUser,
 * setPhotos and setAreFriends fill the header; GetMoreWall appends pages when scrolling stops near
 * the end. The gettingwall flag, shared by both load tasks, keeps a second load from starting
 * while one runs.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.DescriptionView;
import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.CircularBitmapDrawable;
import com.quavoto.views.RoundedButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.AreFriendsObject;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Group;
import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ProfileActivity extends Activity implements PullToRefreshAttacher.OnRefreshListener {

    public static boolean needsReload;
    /**
     * Id of the profile shown, read from the "uid" extra. It is the owner for the wall, photo,
     * friend and post calls and is compared with Account.user_id to set myProfile.
     */
    public Long uid;
    /**
     * Chosen in initProfile from 0 to 999999 and passed to the post editor. An upload broadcast
     * that carries the same value makes this screen reload.
     */
    int random_key;
    /**
     * Holds the last addFriend result. SendRequest compares it with 1 and 2 to choose its toast.
     */
    Long requestresult;
    ViewGroup vkProfileHeaderPhotoLayout;
    ViewGroup vkProfileHeaderPhotosLayout;
    TextView vkProfileFirstName;
    TextView vkProfileStatus;
    ImageView vkProfileAvatar;
    ImageView secondaryProfilePhoto;
    RoundedButton vkProfileChatButton;
    View vkProfileHeaderInfoCard;
    ViewGroup vkProfileHeaderButtonsLayout;
    RoundedButton vkProfileAddButton;
    RoundedButton vkProfileAcceptButton;
    RoundedButton VkProfileAddPostButton;
    View header;
    View footer;
    /**
     * Friendship status from the last successful GetInfo. It is kept so that onCreateOptionsMenu
     * and a rebuilt header can apply it again without a new request.
     */
    AreFriendsObject areFriendsObject;
    /**
     * Photos parsed from the "photos" part of the GetInfo response; setPhotos builds one thumbnail
     * per entry.
     */
    ArrayList<Photo> phs;
    ProgressBar progressbar;
    /**
     * Wall post adapter. It stays null until the first successful GetInfo, and initProfile uses
     * that to choose between a fresh load and restoring saved data.
     */
    VkProfileMessagesAdapter adapter;
    /**
     * The last fetched wall page. GetInfo and GetMoreWall write it on a background thread and read
     * it again in their onPostExecute.
     */
    WallMessageObject wmo;
    ArrayList<User> users;
    ArrayList<Group> groups;
    Activity context;
    ListView mainListV;
    Api api;
    private ViewGroup mRightDrawer;
    private EditText mRightDrawerEditText;
    private ViewGroup mRightHeaderPlaceholder;
    User user;
    boolean mDrawerOpened;
    /**
     * Post, owner and row saved by shareItem when the user shares to a community. The group picker
     * returns only a group id, so onActivityResult reads these three fields to build the repost.
     */
    long mOwnerIDShare = 0l;
    long mPostIDShare = 0l;
    int mPositionShare = 0;
    FloatingActionButton mWriteButton;
    private static final ScheduledExecutorService worker =
            Executors.newScheduledThreadPool(5);
    /**
     * Request codes that onActivityResult uses to tell a picked user or chat apart from a picked
     * group.
     */
    final int REQUEST_CODE_PICK_USER = 1000;
    final int REQUEST_CODE_PICK_GROUP = 2000;
    ViewGroup de;
    Button moreButton;
    /**
     * Whether the extra info block "de" is expanded. It survives a configuration change, and
     * initProfile applies it again to the new views.
     */
    boolean moreVisible;
    View vkProfileHeaderMoreLayout;
    View vkProfileStubLeft;
    TextView lastSeenTextView;
    ViewGroup sideLayout;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    ActionBar bar;
    String message;
    GetMoreWall gmw;
    SendRequest sr;
    ImageView online_image;
    ViewGroup descLayout;
    private DrawerLayout mDrawerLayout;
    private ListView mRightList;
    /**
     * Processed copy of the viewer's own avatar. The thread in setBlurredImage writes it and that
     * method's handler shows it in the drawer header.
     */
    Bitmap mSidemenuBitmap;
    /**
     * Top offset of the first visible row, now and when scrolling last stopped. The scroll
     * listener compares them to decide whether the write button slides in or out.
     */
    int mCurrentTopItemTop;
    int mLastTopItemTop;
    Animation mMoveDown;
    Animation mMoveUp;
    Animation top_to_down_anim;
    View mActionBarBackground;
    View mActionBarShadow;
    ActionBar mActionBar;
    /**
     * The account's friends copied and sorted online-first on a background thread, then shown in
     * the right drawer.
     */
    ArrayList<User> mFriends;
    TextView mMessageTextView;
    ContactsArrayAdapter friendsAdapter;
    private ViewGroup mLeftDrawer;
    private ListView mDrawerList;
    private ViewGroup mLeftDrawerHeaderPlaceholder;
    SidemenuAdapter sidemenuAdapter;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Boolean headerMoreExpanded = false;
    Boolean myProfile = false;
    /**
     * True while GetInfo or GetMoreWall runs. Each task sets it in onPreExecute and clears it in
     * onPostExecute; getData, paging and the reload triggers check it before starting.
     */
    Boolean gettingwall = false;
    /**
     * Current vertical shift of the blurred banner. It is kept so that a layout rebuilt on
     * rotation starts at the same offset.
     */
    float mSecondaryPhotoTop = 0.0f;

    /**
     * Sets up the window, the action bar and three receivers (player updates, counter updates,
     * upload completion), builds every view through initViews, and loads the write button's slide
     * animations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Window API accepts requestFeature only before setContentView. The overlay mode lets
        // the list scroll under the action bar, whose background colour is handled by a separate
        // view.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.profile_activity);

        // context is this activity. The dialogs, tasks, receivers and intents below all use it.
        context = this;

        bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_action_person);
        bar.setTitle(getResources().getString(R.string.profile));

        if (Lounge.mAllowLStyle){
            bar.setDisplayShowHomeEnabled(false);
        }
        // The attacher gets its progress colour and its header background from the theme here.
        // initProfile may replace it with a host's attacher and registers the list with whichever
        // one is left.
        mPullToRefreshAttacher = PullToRefreshAttacher.get(this);

        Bitmap actionBarBitmap = Lounge.mTheme.getActionBarBitmap();

        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setProgressBarColor(Lounge.mTheme.mDarkenColor);
        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setContentLayoutBackgroundDrawable(new BitmapDrawable(getResources(), actionBarBitmap));

        Drawable d = new BitmapDrawable(getResources(), actionBarBitmap);

        // The bar's own background is replaced here. The colour seen behind the bar comes from
        // mActionBarBackground, whose alpha the scroll listener changes, and the drawer listener
        // swaps this drawable while a drawer is open.
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // When the stored user id or the account id is still zero, the shared state is restored or
        // initialised before initViews reads Account fields such as the name, photo and friends.
        if (Lounge.currentVkUserID == 0l)
            Lounge.restore(this);

        if (Account.user_id == 0l)
            Account.init(this);

        // initViews runs before the receivers are registered because their callbacks touch the
        // player views it looks up.
        initViews();

        // Both icons are loaded once and captured by the player receiver, which swaps them on each
        // update.
        final Drawable pauseDr = getResources().getDrawable(R.drawable.av_pause);
        final Drawable playDr = getResources().getDrawable(R.drawable.av_play);

        // Player updates. "updateui" shows the bar and sets title, artist, cover and the play or
        // pause icon from the extras. "PREPAREUI" sets the same fields and always shows the pause
        // icon. Any exception while reading the broadcast is caught, so that update is skipped.
        playerBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getStringExtra("action");
                    if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
                        player.setVisibility(View.VISIBLE);
                        playerShadow.setVisibility(View.VISIBLE);
                        Audio audio = (Audio) intent.getParcelableExtra("audio");
                        boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
                        title.setText(audio.title);
                        artist.setText(audio.artist);
                        playPause.setImageDrawable(playerIsPlaying ? pauseDr : playDr);
                        // The bar is first made visible, then hidden again when the playback
                        // service reports it is not active, so a late update cannot leave a stale
                        // bar on screen.
                        if (AudioPlaybackService.active) {
                            player.setVisibility(View.VISIBLE);
                            playerShadow.setVisibility(View.VISIBLE);
                        } else {
                            player.setVisibility(View.GONE);
                            playerShadow.setVisibility(View.GONE);
                        }
                        imageLoader.displayImage(audio.image_url, cover);
                    } else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
                        Audio audio = (Audio) intent.getParcelableExtra("audio");
                        title.setText(audio.title);
                        artist.setText(audio.artist);
                        playPause.setImageDrawable(pauseDr);
                        imageLoader.displayImage(audio.image_url, cover);
                    }
                } catch (Exception ex) {
                }
            }
        };

        // Both player actions share one intent action; the "action" extra tells them apart inside
        // the receiver.
        IntentFilter ifl = new IntentFilter("com.quavoto.inhaler.music.broadcast");
        registerReceiver(playerBroadcastReceiver, ifl);

        // Only the UPDATECOUNTERS value refreshes the side menu; every other value of the extra is
        // ignored.
        actionBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action_result = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");

                if (action_result.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
                    updateSideMenuCounters();
                }
            }
        };

        IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
        registerReceiver(actionBroadcastReciever, intFilt);

        // The upload service broadcasts on a shared action. Reloading only when random_key matches
        // this screen's key, and no load runs, keeps uploads started from other screens from
        // reloading this one.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int rqcode = intent.getExtras().getInt("random_key");
                if (rqcode == random_key && !gettingwall) {
                    getData();
                }
            }
        };

        IntentFilter q = new IntentFilter(
                "com.quavoto.inhaler.uploadservice.updateui");


        context.registerReceiver(br, q);

        // Slide-out animation. mWriteButtonAnimating blocks new animations while it runs, and the
        // button becomes GONE at the end, so a later slide-in sees the GONE state it checks for.
        mMoveDown = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
        mMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWriteButtonAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWriteButton.setVisibility(View.GONE);
                mWriteButtonAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Slide-in animation. The button is made visible at the start so it is drawn while it
        // moves up.
        mMoveUp = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
        mMoveUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWriteButton.setVisibility(View.VISIBLE);
                mWriteButtonAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWriteButtonAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Redraws the side menu rows so their counters are read again. It does nothing while the
     * adapter has not been created.
     */
    public void updateSideMenuCounters() {
        if (sidemenuAdapter != null) {
            sidemenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These three receivers are registered in onCreate and unregistered in onDestroy; the fields
     * keep the instances so the same objects can be removed.
     */
    BroadcastReceiver playerBroadcastReceiver;
    BroadcastReceiver actionBroadcastReciever;
    BroadcastReceiver br;
    ImageButton playPause;
    TextView title;
    TextView artist;
    ImageView cover;
    ImageView playerShadow;
    View player;
    View playerControls;
    TextView lastName;
    ImageView backgroundHeader;
    View lastView;
    ImageButton changeAccButton;

    /**
     * Counts this screen as visible, starts the long poll service, and brings the account button,
     * player bar, right drawer lock and side menu in line with settings that may have changed
     * while another screen was in front.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the decrement in onStop.
        Counter.ACTIVITIES_COUNT++;

        Intent in = new Intent(this, LongPollService.class);
        startService(in);

        // After an account switch this screen closes itself. finish does not return early, so the
        // rest of onStart still runs.
        if (Lounge.accountChanged) {
            finish();
        }

        // The account switch button is shown only when more than one account is stored.
        if (Lounge.vkUsers.size() > 1) {
            changeAccButton.setVisibility(View.VISIBLE);
        } else {
            changeAccButton.setVisibility(View.GONE);
        }

        // When playback is active the bar is shown and requestUpdateAudioUI is called; otherwise
        // the bar and its shadow are hidden.
        if (AudioPlaybackService.active) {
            if (player.getVisibility() == View.GONE) {
                player.setVisibility(View.VISIBLE);
                playerShadow.setVisibility(View.VISIBLE);
            }
            helper.requestUpdateAudioUI(this);
        } else {
            player.setVisibility(View.GONE);
            playerShadow.setVisibility(View.GONE);
        }

        if (mRightList != null) {
            // With the friends list setting off, the right drawer is locked closed so a swipe
            // cannot open it; turning the setting on unlocks it at the next onStart.
            if (!Prefs.friendsList) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
            }
        }

        // The side menu is refreshed only when its settings were flagged as changed.
        if (Lounge.mSideMenuSettingsChanged) {
            initSideMenu();
        }

    }

    /**
     * Creates and attaches the side menu adapter on the first call; later calls only notify it.
     * After a rebuilt layout the adapter must be attached to the new list separately, which
     * onConfigurationChanged does.
     */
    void initSideMenu() {
        if (sidemenuAdapter == null) {
            sidemenuAdapter = new SidemenuAdapter(this, Account.sidemenuList, mDrawerList);
            mDrawerList.setAdapter(sidemenuAdapter);
        } else {
            sidemenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes the counter from onStart and calls saveBackgroundEnteringTime.
     */
    @Override
    public void onStop() {
        super.onStop();

        Counter.ACTIVITIES_COUNT--;

        helper.saveBackgroundEnteringTime(this);
    }

    /**
     * Unregisters the three receivers from onCreate. unregisterReceiver throws for a receiver that
     * is not registered, so each must match exactly one registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionBroadcastReciever);
        unregisterReceiver(playerBroadcastReceiver);
        unregisterReceiver(br);
    }

    /**
     * Looks up and wires the views of profile_activity: the action bar background and shadow, both
     * drawers, the friends list, the side menu header, the player bar and the status bar insets,
     * and ends by calling initProfile. It runs again after a configuration change on a freshly set
     * layout, so every step here must tolerate a second call.
     */
    private void initViews() {
        boolean isTablet = helper.isTablet(context);

        // The write button animates on phones in either orientation and on tablets only in
        // portrait.
        mAllowWriteButtonAnimate = (isTablet && helper.isPortrait(context)) || !isTablet;

        mActionBarBackground = findViewById(R.id.action_bar_background);
        mActionBarBackground.setBackgroundColor(Lounge.mTheme.mAccentColor);
        // Starts fully opaque; the scroll listener lowers the alpha to 0 while the header is near
        // the top of the list.
        mActionBarBackground.getBackground().setAlpha(255);

        mActionBar = getActionBar();

        mActionBarShadow = findViewById(R.id.action_bar_shadow);
        mActionBarShadow.getBackground().setAlpha(255);

        mMessageTextView = (TextView) findViewById(R.id.message_text);

        //Nav
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_layout);

        // The side menu header is inflated without a parent and added to the left drawer's
        // placeholder below.
        View sideheader = getLayoutInflater().inflate(R.layout.side_menu_header, null);
        mDrawerList = (ListView) findViewById(R.id.activity_left_drawer);

        // One shadow drawable is set for each drawer edge.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);

        mLeftDrawer = (ViewGroup) findViewById(R.id.left);
        mLeftDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.leftHeaderPlaceholder);
        mRightHeaderPlaceholder = (ViewGroup) findViewById(R.id.rightHeaderPlaceholder);
        mLeftDrawerHeaderPlaceholder.addView(sideheader);

        mRightDrawer = (ViewGroup) findViewById(R.id.rightDrawer);
        mRightList = (ListView) findViewById(R.id.right_drawer_list_view);

        // Tapping a friend closes the drawer now and opens that friend's profile 300 ms later,
        // posted to a Handler made on the main thread.
        mRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final User us = (User) mRightList.getItemAtPosition(position);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        helper.launchProfileActivity(context, us.uid);
                    }
                }, 300);
                mDrawerLayout.closeDrawer(mRightDrawer);
            }
        });

        // While a drawer moves, the bar and the status bar take the theme's accent and darker
        // colours. When the slide offset returns to 0 they go back to the values set in onCreate
        // and initViews.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // mDrawerOpened makes the colours change once per drag rather than on every slide
                // event.
                if (!mDrawerOpened) {
                    mDrawerOpened = true;
                    bar.setBackgroundDrawable(new ColorDrawable(Lounge.mTheme.mAccentColor));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
                    }
                }
                // An offset of 0 means the drawer is fully closed again, so the colours are reset
                // and the next drag sets them again.
                if (v == 0.0f) {
                    mDrawerOpened = false;
                    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(0);
                    }
                }
            }

            // Hides the keyboard when a drawer opens. getCurrentFocus can return null, and the
            // catch covers that case.
            @Override
            public void onDrawerOpened(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ProfileActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        // Every change to the search text filters the friends list through textWatcher.
        mRightDrawerEditText = (EditText) findViewById(R.id.rightDrawerSearchEditText);
        mRightDrawerEditText.addTextChangedListener(textWatcher);

        // Runs on the main thread after the sort thread finishes. It attaches the new adapter and
        // applies any text typed meanwhile. The handler is created here on the main thread, so its
        // messages are handled there.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mFriends != null) {
                    mRightList.setAdapter(friendsAdapter);
                    friendsAdapter.getFilter().filter(mRightDrawerEditText.getText());
                }
            }
        };

        // Copies and sorts the friends off the main thread. The comparator puts online users first
        // and treats any other pair as equal, and Collections.sort is stable, so the account's
        // order is kept within each group. Example: [A off, B on, C off, D on] becomes [B, D, A,
        // C].
        new Thread(new Runnable() {
            @Override
            public void run() {
                mFriends = new ArrayList<User>();
                mFriends.addAll(Account.vkFriends);
                Collections.sort(mFriends, new Comparator<User>() {
                    @Override
                    public int compare(User user, User user2) {
                        boolean b1 = user.online;
                        boolean b2 = user2.online;
                        if (b1 && !b2) {
                            return -1;
                        } else if (!b1 && b2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // The adapter is built on this thread as well; the empty message tells the handler
                // that mFriends and friendsAdapter are ready.
                friendsAdapter = new ContactsArrayAdapter
                        (context, mFriends, false, false, false, null, true, false);
                h.sendEmptyMessage(0);
            }
        }).start();

        changeAccButton = (ImageButton) sideheader.findViewById(R.id.sideMenuHeaderButton);
        changeAccButton.setFocusable(false);

        TextView myName = (TextView) sideheader.findViewById(R.id.sidemenuheaderText);

        final ImageView myAvatar = (ImageView) sideheader.findViewById(R.id.sidemenuheaderImage);

        backgroundHeader = (ImageView) sideheader.findViewById(R.id.headerBackground);
        // A multiply filter scales each colour channel by 150/255, about 0.59, so a channel value
        // of 200 becomes about 117 and the header image is darkened.
        backgroundHeader.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);

        initSideMenu();

        myName.setText(Account.first_name + " " + Account.last_name);

        lastName = (TextView) sideheader.findViewById(R.id.lastName);
        lastView = sideheader.findViewById(R.id.lastfmLayout);

        // The extra account row appears only when mLastFMAccount is set, showing that account's
        // user name.
        if (Account.mLastFMAccount != null) {
            lastView.setVisibility(View.VISIBLE);
            lastName.setText(Account.mLastFMAccount.getUser().getName());
        } else {
            lastView.setVisibility(View.GONE);
        }

        // Loads the viewer's own avatar asynchronously. On success it is drawn as a circle and
        // passed to setBlurredImage for the header background; a failure or cancel leaves the
        // defaults.
        imageLoader.loadImage(Account.photo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    myAvatar.setImageDrawable(new CircularBitmapDrawable(bitmap));
                    setBlurredImage(bitmap);
                } catch (Exception secondEx) {
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Tapping the drawer header opens the viewer's own profile.
        mLeftDrawerHeaderPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.launchProfileActivity(context, Account.user_id);
            }
        });

        // Tap on a side menu entry. Most types put a fragmentCode on an intent for MainActivity,
        // which is then started with FLAG_ACTIVITY_CLEAR_TOP. Search, birthday, divider and
        // upcoming_event return early with their own action or none. A null item or an unknown
        // type still starts MainActivity, with no fragmentCode.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SidemenuListItem smli = sidemenuAdapter.getItem(position);

                boolean search = false;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                if (smli != null) {
                    if (smli.type.equals("friends")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
                    } else if (smli.type.equals("photos")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_ALBUMS_LIST);
                    } else if (smli.type.equals("videos")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VIDEOS);
                    } else if (smli.type.equals("music")) {
                        // Music uses the audio mode stored on the account rather than a fixed
                        // code.
                        intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
                    } else if (smli.type.equals("messages")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
                    } else if (smli.type.equals("newsFeed")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_NEWS);
                    } else if (smli.type.equals("feedback")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_FEEDBACK);
                    } else if (smli.type.equals("groups")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VKGROUPS);
                    } else if (smli.type.equals("bookmarks")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_BOOKMARKS);
                    } else if (smli.type.equals("documents")) {
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_DOCUMENTS);
                    } else if (smli.type.equals("search")) {
                        // Search opens in MainFragmentActivity instead, and this is the only
                        // branch that closes the drawer itself.
                        Intent i = new Intent(context, MainFragmentActivity.class);
                        i.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                        startActivity(i);
                        mDrawerLayout.closeDrawer(mLeftDrawer);
                        return;
                    } else if (smli.type.equals("birthday")) {
                        // A birthday entry opens another ProfileActivity for the id in some_id,
                        // stacked above this one.
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        profileIntent.putExtra("uid", smli.some_id);
                        startActivity(profileIntent);
                        return;
                    } else if (smli.type.equals("divider")) {
                        return;
                    } else if (smli.type.equals("upcoming_event")) {
                        helper.launchGroupActivity(context, smli.some_id);
                        return;
                    }
                }

                if (!search) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Opens the account picker in FloatingActivity with fragment code 1000. A RESULT_OK under
        // request code 10000 restarts MainActivity for the chosen user in onActivityResult.
        changeAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloatingActivity.class);
                intent.putExtra("fragment", 1000);
                startActivityForResult(intent, 10000);
            }
        });

        // A long press opens the section in its own screen for the user's account. Divider
        // returns false; every other path consumes the press.
        mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                SidemenuListItem smli = sidemenuAdapter.getItem(i);

                Intent intent = new Intent(context, MainFragmentActivity.class);

                if (smli != null) {
                    if (smli.type.equals("friends")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
                        intent.putExtra("uid", Account.user_id);
                    } else if (smli.type.equals("photos")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
                        intent.putExtra("uid", Account.user_id);
                    } else if (smli.type.equals("videos")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                        intent.putExtra("uid", Account.user_id);
                    } else if (smli.type.equals("music")) {
                        // Music passes the account id under "user_id" instead of "uid".
                        intent.putExtra("fragment", Account.mCurrentAudiosMode);
                        intent.putExtra("user_id", Account.user_id);
                    } else if (smli.type.equals("messages")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                    } else if (smli.type.equals("newsFeed")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_NEWS);
                    } else if (smli.type.equals("feedback")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
                    } else if (smli.type.equals("groups")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        intent.putExtra("uid", Account.user_id);
                    } else if (smli.type.equals("bookmarks")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_BOOKMARKS);
                    } else if (smli.type.equals("documents")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                        intent.putExtra("can_upload", true);
                    } else if (smli.type.equals("search")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    } else if (smli.type.equals("birthday")) {
                        // Birthday replaces the whole intent, so the fragment extras used by the
                        // other types never reach this ProfileActivity.
                        intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("uid", smli.some_id);
                    } else if (smli.type.equals("divider")) {
                        return false;
                    } else if (smli.type.equals("upcoming_event")) {
                        helper.launchGroupActivity(context, smli.some_id);
                        return true;
                    }
                }

                // A null item or an unknown type still starts MainFragmentActivity, with no
                // fragment extra.
                startActivity(intent);

                return true;
            }
        });

        // The right drawer opens once by itself as an introduction, and only when the account has
        // friends. The flag is saved right after, so later launches skip this.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        if (!prefs.getBoolean("intro_secondary_drawer", false) && Account.vkFriends.size() > 0) {
            mDrawerLayout.openDrawer(mRightDrawer);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("intro_secondary_drawer", true);
            // commit writes synchronously, so the flag is stored before initViews goes on.
            editor.commit();
        }

        // Play/pause only sends an action to the playback service; the icon is changed later by
        // the player receiver.
        playPause = (ImageButton) findViewById(R.id.play);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
                startService(in);
            }
        });

        title = (TextView) findViewById(R.id.title);
        artist = (TextView) findViewById(R.id.artist);
        cover = (ImageView) findViewById(R.id.cover);
        playerShadow = (ImageView) findViewById(R.id.playerShadow);
        // player is the whole bar that onStart and the receiver show or hide; playerControls is
        // the tappable area that asks the service to open the full player.
        player = findViewById(R.id.playerControls);
        playerControls = findViewById(R.id.controls);

        playerControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
                context.startService(in);
            }
        });

        // These window calls run only above API level 19, the status bar colour from API 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the content draws under it, so the bar background and
            // both drawer headers are pushed down by topPadding.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(0);
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

            // topPadding is the actionbar_size dimension plus 25 dp in pixels. For example, if
            // actionbar_size is 112 px and 25 dp is 50 px at density 2, topPadding is 162 px.
            int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size) + helper.dipToPixels(this, 25);
            mActionBarBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, topPadding));
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.side_menu_header_height));
            // The left header keeps its side_menu_header_height and starts below the bars.
            params.setMargins(0, topPadding, 0, 0);
            mLeftDrawerHeaderPlaceholder.setLayoutParams(params);
            RelativeLayout.LayoutParams rightHeaderParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            helper.dipToPixels(this, 44));
            // The right drawer's header is 44 dp tall and gets the same top offset.
            rightHeaderParams.setMargins(0, topPadding, 0, 0);
            mRightHeaderPlaceholder.setLayoutParams(rightHeaderParams);
        }

        initProfile();

    }

    /**
     * Processes the avatar on a new thread: blurred with Const.BLUR_RADIUS when mAllowLStyle is
     * set, made monochrome otherwise. The result is passed through mSidemenuBitmap to a Handler
     * created on the calling thread, which sets it on the header image.
     */
    private void setBlurredImage(final Bitmap bitmap) {
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                backgroundHeader.setImageBitmap(mSidemenuBitmap);
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Lounge.mAllowLStyle) {
                    mSidemenuBitmap = Blur.fastblur(context, bitmap, Const.BLUR_RADIUS);
                } else {
                    mSidemenuBitmap = helper.getMonochromeBitmap(bitmap);
                }
                h.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Rebuilds the whole layout on a configuration change: a new content view, then initViews,
     * which calls initProfile, and then the side menu adapter is attached to the new list because
     * initSideMenu only notifies an existing adapter. Fields such as adapter, moreVisible and the
     * scroll position survive, so initProfile restores the list instead of reloading it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.profile_activity);

        initViews();

        initSideMenu();
        mDrawerList.setAdapter(sidemenuAdapter);
    }

    /**
     * Applies the fullscreen setting again each time the window regains focus, after calling
     * Prefs.getPrefs, so a change made on another screen takes effect on return.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Prefs.getPrefs();
            if (Prefs.hideStatusbar) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    ViewGroup vkProfileSideBar;
    /**
     * True when the layout contains a side bar. In that case the header sits in the side bar
     * instead of being the list's first row.
     */
    Boolean tabletMode = false;
    /**
     * Total number of posts as reported by the server. Paging stops once the list holds that many
     * posts.
     */
    Integer totalPostCount = 0;
    /**
     * Number of posts fetched so far, used as the offset of the next page. GetInfo sets it to the
     * first page's size and GetMoreWall adds each further page's size.
     */
    int wallOffset = 0;
    String fn = null;
    String ln = null;
    String ur = null;
    ProgressBar mainProgressBar;
    Boolean online = false;
    boolean onlyUsersPost = false;

    /**
     * Builds the header, footer and wall list, wires their clicks and the scroll listener, reads
     * the intent extras, and then either starts a load or, when an adapter survives from before,
     * refills the header and list from the saved fields. It runs from initViews, so after a
     * configuration change it repeats on fresh views.
     */
    void initProfile() {
        vkProfileSideBar = (ViewGroup) findViewById(R.id.vkProfileSideBar);
        tabletMode = (vkProfileSideBar != null);
        footer = getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
        header = getLayoutInflater().inflate(R.layout.profile_header, null);
        mainListV = (ListView) findViewById(R.id.vkProfileListView);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Reads the theme's action bar height; it stays 0 when the attribute cannot be resolved,
        // which also makes the side margins 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each side margin is a resource multiplier times the action bar height. A multiplier of 2
        // with a 112 px bar gives 224 px per side; a multiplier of 0 gives a full-width list.
        int margs = getResources().getInteger(R.integer.side_card_padding_multiplier) * actionBarHeight;
        params.setMargins(margs, 0, margs, 0);
        mainListV.setLayoutParams(params);

        top_to_down_anim = AnimationUtils.loadAnimation(context, R.anim.top_to_down);

        // On phones the header scrolls as the list's first row. Older platforms accept
        // addHeaderView only before setAdapter, which is why it comes before the placeholder
        // adapter below.
        if (!tabletMode) {
            mainListV.addHeaderView(header, null, false);
        }

        mainProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mWriteButton = (FloatingActionButton) findViewById(R.id.write_button);
        mWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPost();
            }
        });

        mWriteButton.setColor(Lounge.mTheme.mAccentColor);

        // The footer carries the progress bar shown while a page loads; null data and false keep
        // it from being selected.
        mainListV.addFooterView(footer, null, false);

        // An empty adapter is attached now so the header and footer show before any data arrives;
        // GetInfo replaces it.
        String[] list_arr = new String[]{};
        mainListV.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list_arr));

        progressbar = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);

        //Header
        vkProfileHeaderMoreLayout = header.findViewById(R.id.vkProfileHeaderMoreLayout);
        vkProfileHeaderPhotoLayout = (ViewGroup) header.findViewById(R.id.vkProfileHeaderPhotoLayout);
        vkProfileHeaderPhotosLayout = (ViewGroup) header.findViewById(R.id.vkProfileHeaderPhotosLayout);
        vkProfileFirstName = (TextView) header.findViewById(R.id.vkProfileFirstName);
        vkProfileHeaderInfoCard = header.findViewById(R.id.vkProfileHeaderInfoCard);
        vkProfileStatus = (TextView) header.findViewById(R.id.vkProfileStatus);
        vkProfileAvatar = (ImageView) header.findViewById(R.id.vkProfileHeaderAvatar);
        vkProfileChatButton = (RoundedButton) header.findViewById(R.id.vkProfileChatButton);
        vkProfileAddButton = (RoundedButton) header.findViewById(R.id.vkProfileAddButton);
        vkProfileAddButton.setTransparent(true);
        vkProfileHeaderButtonsLayout = (ViewGroup) header.findViewById(R.id.vkProfileHeaderButtonsLayout);
        sideLayout = (ViewGroup) header.findViewById(R.id.profileSideButtonsLayout);
        lastSeenTextView = (TextView) header.findViewById(R.id.lastSeenTextView);
        vkProfileStubLeft = findViewById(R.id.vkProfileStubLeft);
        online_image = (ImageView) header.findViewById(R.id.online_image);
        descLayout = (ViewGroup) header.findViewById(R.id.descLayout);
        secondaryProfilePhoto = (ImageView) findViewById(R.id.banner);
        // The banner starts at the shift saved by the last scroll, so a rebuilt layout does not
        // jump.
        secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);

        // The same 150/255 darkening used for the drawer header is applied to the banner.
        secondaryProfilePhoto.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);

        de = (ViewGroup) header.findViewById(R.id.de);

        // Toggles the extra info block and swaps the arrow icon to match; moreVisible remembers
        // the choice for rebuilds.
        moreButton = (Button) header.findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreVisible) {
                    de.setVisibility(View.GONE);
                    moreVisible = false;
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
                } else {
                    de.setVisibility(View.VISIBLE);
                    moreVisible = true;
                    moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
                }
            }
        });

        // Applies the saved state to the new views.
        if (moreVisible) {
            de.setVisibility(View.VISIBLE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        } else {
            de.setVisibility(View.GONE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        }

        // Friend request dialog. The typed text is stored in the message field, which SendRequest
        // passes to addFriend. Before Honeycomb the task is started with execute; from API 11 it
        // runs on the thread pool through startMyTask.
        vkProfileAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                final EditText input = new EditText(context);
                TextView txtvw = new TextView(context);
                txtvw.setText(R.string.sendrequesttxtvw);
                txtvw.setTextSize(18);
                txtvw.setPadding(10, 15, 10, 15);
                txtvw.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.setPadding(20, 10, 20, 5);
                input.setHint(R.string.magicwords);
                layout.addView(txtvw);
                layout.addView(input);
                builder.setView(layout);

                builder.setPositiveButton(R.string.sendrequest, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        message = input.getText().toString();
                        sr = new SendRequest();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            sr.execute();
                        } else {
                            startMyTask(sr);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // The chat button does nothing until GetInfo has set the user. It passes uid and the
        // user's names and photo to the dialog screen.
        vkProfileChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (u != null) {
                    Intent intent = new Intent(context, VkDialogActivity.class);
                    intent.putExtra("user_id", uid);
                    intent.putExtra("first_name", u.first_name);
                    intent.putExtra("last_name", u.last_name);
                    intent.putExtra("user_photo", u.photo_200);
                    context.startActivity(intent);
                }
            }
        });

        // Accepting runs the same SendRequest task as sending a request, directly on the thread
        // pool.
        vkProfileAcceptButton = (RoundedButton) header.findViewById(R.id.vkProfileAcceptButton);
        vkProfileAcceptButton.setTransparent(true);
        vkProfileAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

        // On tablets the header goes into the side bar, and its extra section is shown there at
        // once.
        if (tabletMode) {
            vkProfileSideBar.addView(header);
            vkProfileHeaderMoreLayout.setVisibility(View.VISIBLE);
        }

        // Tapping a post opens fragment 4 for it, in FloatingActivity on tablets and in
        // MainFragmentActivity otherwise. It passes the names and photos filled in by the load
        // tasks and the raw JSON. A RESULT_OK under REQUEST_CODE_REFRESH_NEWS reloads the profile.
        mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for header rows itself, so the list position can be
                // passed to it directly.
                WallMessage wm = (WallMessage) mainListV.getItemAtPosition(position);

                Intent intent ;

                if (helper.isTablet(context)){
                    intent = new Intent(context, FloatingActivity.class);
                } else {
                    intent = new Intent(context, MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 4);
                intent.putExtra("owner_id", uid);
                intent.putExtra("post_id", wm.id);
                intent.putExtra("first_name", wm.first_name);
                intent.putExtra("last_name", wm.last_name);
                intent.putExtra("copy_owner_name", wm.copy_owner_name);
                intent.putExtra("group_name", wm.group_name);
                intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
                intent.putExtra("copy_owner_id", wm.copy_owner_id);
                intent.putExtra("unparsed", wm.unparsedJSON);
                // mypage tells the detail screen whether this wall is the viewer's own.
                intent.putExtra("mypage", myProfile);
                intent.putExtra("copy_photo", wm.copy_photo);
                startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
            }
        });

        // A long press offers deletion for the viewer's own posts and for any post on the viewer's
        // own wall. Other posts show nothing, and the press is consumed in every case.
        mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final WallMessage mess = (WallMessage) mainListV.getItemAtPosition(i);

                // The header and footer were added with null data, so a long press on them ends
                // here.
                if (mess == null)
                    return true;

                if (mess.from_id == Account.user_id || myProfile) {
                    String[] items = {context.getResources().getString(R.string.delete)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            // The adapter index is the list position minus the header rows. With
                            // one header row, list row 3 is post 2.
                            final int newI = i - mainListV.getHeaderViewsCount();
                            switch (item) {
                                case 0:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(context.getString(R.string.areYouSureRemovePost));
                                    builder.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            // RemovePost expects post id, owner id and adapter
                                            // index in that order.
                                            new RemovePost().executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR, mess.id, uid, newI);

                                        }
                                    });

                                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    });

                                    builder.show();

                                    break;
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }

                return true;
            }
        });

        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;

        // Scroll distance over which the action bar background fades in fully.
        final int maxMarg = getResources().getDimensionPixelSize(R.dimen.profile_background_image_height);

        // Scroll listener that moves the banner, fades the bar, shows or hides the write button
        // and starts paging. The base class pauses image loading while scrolling or flinging.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling) {
            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
                // While the first row is on screen, the banner moves at 1/1.6 of the header's
                // offset and the bar background fades in with it.
                if (mainListV.getFirstVisiblePosition() == 0) {
                    View topView = mainListV.getChildAt(0);
                    if (topView != null) {
                        int top = topView.getTop();
                        // Parallax: a header top of -160 px shifts the banner by -100 px.
                        mSecondaryPhotoTop = top / 1.6f;
                        secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);
                        // Within 10 px of the top both bar layers are transparent; at maxMarg or
                        // more they are opaque.
                        if (top >= -10) {
                            mActionBarBackground.getBackground().setAlpha(0);
                            mActionBarShadow.getBackground().setAlpha(0);
                        } else if (-top >= maxMarg) {
                            mActionBarBackground.getBackground().setAlpha(255);
                            mActionBarShadow.getBackground().setAlpha(255);
                        } else {
                            // In between, alpha grows linearly through an integer percentage. With
                            // maxMarg 400 and top -100, x is 25 and alpha is 25 * 255 / 100 = 63.
                            int x = (-top) * 100 / maxMarg;
                            int y = x * 255 / 100;
                            mActionBarBackground.getBackground().setAlpha(y);
                            mActionBarShadow.getBackground().setAlpha(y);
                        }
                    }
                } else {
                    // Once the header has scrolled away, the banner is shifted up by its full
                    // height, out of view.
                    mSecondaryPhotoTop = -secondaryProfilePhoto.getHeight();
                    secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);
                }

                // The current position is compared with the one saved when scrolling last stopped.
                // A later first row hides the write button. On the same row, a smaller top offset
                // hides it, and a larger offset while not idle shows it, as does reaching row 0.
                // Exceptions, such as an empty list, are ignored.
                try {
                    mCurrentTopItem = firstVisibleItem;
                    mCurrentTopItemTop = mainListV.getChildAt(0).getTop();
                    if (firstVisibleItem <= mLastTopItem) {
                        if ((!mIDLE && mCurrentTopItemTop > mLastTopItemTop) || firstVisibleItem == 0) {
                            performWriteButtonVisibility(true);
                        } else if (firstVisibleItem == mLastTopItem && mCurrentTopItemTop < mLastTopItemTop) {
                            performWriteButtonVisibility(false);
                        }
                    } else {
                        performWriteButtonVisibility(false);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the first row and its offset at every state change; initProfile uses them
                // to restore the position after a rebuild.
                mCurrentTopItem = mainListV.getFirstVisiblePosition();
                View v = mainListV.getChildAt(0);
                if (v != null) {
                    mCurrentTopY = v.getTop();
                } else {
                    mCurrentTopY = 0;
                }
                // mIDLE is cleared on every state change and set again only in the idle case
                // below.
                mIDLE = false;

                // Paging starts only when scrolling stops, fewer posts are loaded than the server
                // total (header and footer rows not counted), and the last visible row is within
                // 3 of the end. getCount includes the header and footer rows: with 17 rows
                // counted, loading starts once the last visible position reaches 14.
                if (scrollState == SCROLL_STATE_IDLE && mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount
                        && mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
                    // A new task is created each time, but it is started only when no load runs.
                    gmw = new GetMoreWall();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        if (!gettingwall) {
                            gmw.execute();
                        }
                    } else {
                        if (!gettingwall) {
                            startMyTask(gmw);
                        }
                    }
                }

                // allowAnimate is true for every state except idle, where the switch below sets it
                // back to false.
                adapter.allowAnimate = true;

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        mIDLE = true;
                        // The position at rest becomes the reference that the write button logic
                        // compares against.
                        mLastTopItem = mainListV.getFirstVisiblePosition();
                        try {
                            mLastTopItemTop = mainListV.getChildAt(0).getTop();
                        } catch (Exception ex) {
                        }
                        // Image loading resumes at rest and is paused during touch scrolls and
                        // flings.
                        imageLoader.resume();
                        adapter.allowAnimate = false;
                        break;
                    case SCROLL_STATE_FLING:
                        imageLoader.pause();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        imageLoader.pause();
                        break;
                    default:
                        break;
                }
            }
        };

        mainListV.setOnScrollListener(listener);

        if (myProfile) {
            vkProfileHeaderButtonsLayout.setVisibility(View.GONE);
        }
        if ((Object)this instanceof MainActivity)
            mPullToRefreshAttacher = ((MainActivity) context).getPullToRefreshAttacher();
        else if ((Object)this instanceof MainFragmentActivity)
            mPullToRefreshAttacher = ((MainFragmentActivity) context).getPullToRefreshAttacher();
        else if ((Object)this instanceof FloatingActivity)
            mPullToRefreshAttacher = ((FloatingActivity) context).getPullToRefreshAttacher();


        // Pulling the list down calls onRefreshStarted.
        mPullToRefreshAttacher.addRefreshableView(mainListV, (PullToRefreshAttacher.OnRefreshListener) this);
        mPullToRefreshAttacher.setEnabled(true);

        random_key = helper.getRandomInt(0, 999999);
        Bundle bundle = getIntent().getExtras();
        // Without extras, uid and the fields read below keep their earlier values.
        if (bundle != null) {
            uid = bundle.getLong("uid");
            fn = bundle.getString("first_name");
            ln = bundle.getString("last_name");
            online = bundle.getBoolean("online");
            ur = bundle.getString("photo_medium");
            myProfile = (uid == Account.user_id);
        }

        // api is created only when a token exists; every task calls it inside a try block, so a
        // missing api surfaces as a failed task.
        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }

        // A null adapter means nothing has loaded yet, so a load starts. Otherwise, after a
        // rebuild, the new header views are filled from the saved user, photos and status, and the
        // list returns to the saved row and offset.
        if (adapter == null) {
            getData();
        } else {
            mainListV.setVisibility(View.VISIBLE);
            secondaryProfilePhoto.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            setUser();
            setPhotos();
            setAreFriends(areFriendsObject);
            adapter.notifyDataSetChanged();
            mainListV.setAdapter(adapter);
            mainListV.setSelectionFromTop(mCurrentTopItem, mCurrentTopY);
        }
    }

    /**
     * Starts a slide only when animation is allowed on this device, no slide is running and the
     * user may write on the wall. A button already in the target state is left alone, so repeated
     * scroll events start at most one animation.
     */
    void performWriteButtonVisibility(boolean visible) {
        if (mAllowWriteButtonAnimate && !mWriteButtonAnimating && mWriteButtonAllowShow) {
            if (visible) {
                if (mWriteButton.getVisibility() == View.GONE) {
                    mWriteButton.startAnimation(mMoveUp);
                }
            } else {
                if (mWriteButton.getVisibility() == View.VISIBLE)
                    mWriteButton.startAnimation(mMoveDown);
            }
        }
    }

    /**
     * mIDLE is true from the moment scrolling stops until the next state change.
     */
    boolean mIDLE = false;
    boolean mWriteButtonAnimating = false;
    boolean mAllowWriteButtonAnimate = false;
    /**
     * Set from can_write_on_wall in setUser. Until then it is false, so
     * performWriteButtonVisibility never starts a slide-in before the profile is known.
     */
    boolean mWriteButtonAllowShow = false;

    /**
     * Asks for an optional comment and reposts the post to the viewer's wall through RepostMessage
     * with group id 0. position lets the task update that row's counters afterwards.
     */
    private void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.reposttitle);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(context);
        layout.setPadding(20, 20, 20, 5);
        input.setHint(R.string.addcomment);
        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton(R.string.repost, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String repostMessage = input.getText().toString();
                // The argument order must match RepostMessage: owner, post, position, text,
                // toGroup, group id.
                new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        owner_id, post_id, position, repostMessage, toGroup, 0l);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Offers three share targets. The own wall reposts at once. A community needs the group picker
     * first, so post, owner and row are saved in fields. A message needs the chat picker and keeps
     * the wall reference in stringToSend.
     */
    public void shareItem(final long post_id, final long owner_id, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.share_post));
        final String[] items = {getString(R.string.on_my_wall), getString(R.string.to_my_community),
                getString(R.string.send_via_message)};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent;
                switch (i) {
                    case 0:
                        performRepost(post_id, owner_id, position, false);
                        break;
                    case 1:
                        mPostIDShare = post_id;
                        mOwnerIDShare = owner_id;
                        mPositionShare = position;

                        intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        intent.putExtra("pick", true);
                        startActivityForResult(intent, REQUEST_CODE_PICK_GROUP);
                        break;
                    case 2:
                        intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                        intent.putExtra("select", true);
                        startActivityForResult(intent, REQUEST_CODE_PICK_USER);
                        // The reference is "wall", the owner id, "_" and the post id. Owner 5 and
                        // post 42 give "wall5_42"; owner -5 gives "wall-5_42".
                        stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Wall reference that the chat picker result attaches to the new message.
     */
    String stringToSend;

    /**
     * Routes picker, editor and account results by request code. Branches that build dialogs
     * capture their ids in final locals for the button callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_USER:
                if (resultCode == RESULT_OK && data != null) {
                    final long chat_id = data.getLongExtra("chat_id", 0l);
                    final long user_id = data.getLongExtra("user_id", 0l);

                    // A result with neither a chat nor a user id is ignored.
                    if (chat_id == 0 && user_id == 0)
                        break;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.newmessage);

                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(context);
                    layout.setPadding(20, 20, 20, 5);
                    input.setHint(R.string.composemessage);
                    layout.addView(input);
                    builder.setView(layout);

                    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // SendMessage expects text, attachment, user id and chat id in that
                            // order.
                            new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    input.getText().toString(), stringToSend, user_id, chat_id);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
            case REQUEST_CODE_PICK_GROUP:
                if (resultCode == RESULT_OK && data != null) {
                    final long group_id = data.getLongExtra("group_id", 0l);
                    helper.WriteError(String.valueOf(group_id));

                    // A group id of 0 means nothing usable was picked.
                    if (group_id == 0)
                        break;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.reposttitle);

                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(context);
                    layout.setPadding(20, 20, 20, 5);
                    input.setHint(R.string.composemessage);
                    layout.addView(input);
                    builder.setView(layout);

                    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reposts with the values saved by shareItem and toGroup set to true,
                            // so RepostMessage leaves the wall row's counters unchanged.
                            new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    mOwnerIDShare, mPostIDShare, mPositionShare,
                                    input.getText().toString(), true, group_id);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
            // A post saved from the editor reloads the wall unless a load is already running.
            case Const.REQUEST_CODE_NEW_WALL_POST:
                if (resultCode == RESULT_OK) {
                    if (!gettingwall)
                        getData();
                }
                break;
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                // A picker closed without a choice may return no data; this return skips the
                // adapter refresh below as well.
                if (data == null) {
                    return;
                }

                switch (resultCode) {
                    // Only the first selected item is used. OK starts UploaderService with its
                    // path as the viewer's new profile photo.
                    case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED: {
                        ArrayList<BucketItem> selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
                        if (selectedBuckets != null) {
                            final Photo ph = new Photo();
                            final BucketItem buck = selectedBuckets.get(0);
                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setMessage(getString(R.string.confirm_start_uploading));
                            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent in = new Intent(context, UploaderService.class);
                                    in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                                    in.putExtra("path", buck.data);
                                    in.putExtra("owner_id", Account.user_id);
                                    startService(in);
                                }
                            });
                            b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            b.show();
                        }
                        break;
                    }
                    // A camera capture arrives as an image path string. notifyChange tells content
                    // observers about the new file before the confirmation dialog. A path that
                    // cannot be parsed shows the cannot-load toast.
                    case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                        try {
                            final Photo ph = new Photo();

                            final Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
                            getContentResolver().notifyChange(selectedImage, null);
                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setMessage(getString(R.string.confirm_start_uploading));
                            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent in = new Intent(context, UploaderService.class);
                                    in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                                    in.putExtra("path", selectedImage.getPath());
                                    in.putExtra("owner_id", Account.user_id);
                                    startService(in);

                                }
                            });
                            b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            b.show();
                        } catch (Exception ex) {
                            Toast.makeText(context, R.string.cantloadimage, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                adapter.notifyDataSetChanged();
                break;
            case Const.REQUEST_CODE_REFRESH_NEWS:
                if (resultCode == RESULT_OK) {
                    if (!gettingwall)
                        getData();
                }
                break;
            // Account switch result. MainActivity is restarted over the stack with the chosen user
            // id, or -1 when the extra is missing.
            case 10000:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("user_id", data.getLongExtra("user_id", -1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Starts a reload and ends the pull indicator at once; the list's fade-out and the progress
     * bars show the load instead.
     */
    @Override
    public void onRefreshStarted(View view) {
        getData();
        mPullToRefreshAttacher.setRefreshComplete();
    }

    /**
     * Clipboard copy through the API 11 ClipboardManager; the copy link menu uses it on newer
     * platforms.
     */
    @TargetApi(11)
    void copyText(String txt) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens the post editor (fragment 3) for this wall, in FloatingActivity on tablets. random_key
     * goes along so the upload broadcast can reload this screen, and RESULT_OK under
     * REQUEST_CODE_NEW_WALL_POST reloads as well.
     */
    void newPost() {
        Intent intent;
        if (helper.isTablet(context)) {
            intent = new Intent(context, FloatingActivity.class);
        } else {
            intent = new Intent(context, MainFragmentActivity.class);
        }
        intent.putExtra("fragment", 3);
        intent.putExtra("owner_id", uid);
        intent.putExtra("random_key", random_key);
        startActivityForResult(intent, Const.REQUEST_CODE_NEW_WALL_POST);
    }

    /**
     * Handles menu actions. result stays true for the items handled here; unlisted items, and the
     * status item once its dialog is shown, are passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_friendslist:
                // The friends list item toggles the right drawer.
                if (mDrawerLayout.isDrawerOpen(mRightDrawer)) {
                    mDrawerLayout.closeDrawer(mRightDrawer);
                } else {
                    mDrawerLayout.openDrawer(mRightDrawer);
                }
                break;
            case R.id.action_settings:
                Intent settingsActivity = new Intent(context, Preferences.class);
                startActivity(settingsActivity);
                break;
            case R.id.vkProfileAddPostMenu:
                newPost();
                break;
            case R.id.filterMenu:
                showFilterSelector();
                break;
            case R.id.vkProfileCopyLinkMenu:
                // The copied text is the profile address followed by the numeric uid.
                final String text = "vk.com/id" + uid;
                // Platforms before API 11 only have the text-based clipboard manager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard =
                            (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    copyText(text);
                    helper.WriteError(text);
                }
                Toast.makeText(context, R.string.linkCopied, Toast.LENGTH_SHORT).show();
                break;
            case R.id.vkProfileRemoveFromFriendsMenu:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.removethisuserfromfriends);
                // Removal runs only after the user confirms; the task start follows the same API
                // 11 check as the friend request.
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            new RemoveFromFriends().execute();
                        } else {
                            startMyTask(new RemoveFromFriends());
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
            case R.id.vkProfileSetStatusMenu:
                AlertDialog.Builder changeStatusDialog = new AlertDialog.Builder(context);
                changeStatusDialog.setTitle(R.string.change_status);
                final EditText et = new EditText(context);
                et.setGravity(Gravity.TOP);
                et.setMinLines(3);
                changeStatusDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text goes to ChangeStatus, which updates the header only on
                        // success.
                        new ChangeStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et.getText().toString());
                    }
                });
                changeStatusDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                changeStatusDialog.setView(et);
                changeStatusDialog.show();
                // falls through to default
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Wall filter used by both load tasks. GetInfo turns it into a filter word; GetMoreWall passes
     * the mode as it is.
     */
    int mCurrentFilterMode = Const.FILTER_MODE_ALL;
    boolean mFilterSelectorIsShowing = false;

    /**
     * friendsAdapter is built on a background thread and can still be null. Typing before it
     * exists is dropped by the catch, and the text is applied once the adapter is attached.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                friendsAdapter.getFilter().filter(s);
            } catch (Exception ex) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Offers "all posts" or "posts of the user", with the current mode preselected. Picking one
     * closes the dialog and reloads through setFilterMode.
     */
    public void showFilterSelector() {
        mFilterSelectorIsShowing = true;
        Resources res = context.getResources();

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        final String[] items = {res.getString(R.string.allposts), res.getString(R.string.postsOfUser)};
        // Modes other than the two listed preselect the first item.
        int sel = 0;
        switch (mCurrentFilterMode) {
            case Const.FILTER_MODE_ALL:
                sel = 0;
                break;
            case Const.FILTER_MODE_OWNER:
                sel = 1;
                break;
        }
        dialog.setSingleChoiceItems(items, sel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setFilterMode(i);
                dialogInterface.cancel();
                mFilterSelectorIsShowing = false;
            }
        });

        dialog.show();
    }

    /**
     * Maps the dialog position to a filter mode. Positions other than 0 and 1 keep the current
     * mode but still reload.
     */
    public void setFilterMode(int position) {
        switch (position) {
            case 0:
                mCurrentFilterMode = Const.FILTER_MODE_ALL;
                break;
            case 1:
                mCurrentFilterMode = Const.FILTER_MODE_OWNER;
                break;
        }
        getData();
    }

    MenuItem removeFromFriendsMenu;
    MenuItem changeStatusMenu;
    MenuItem mWriteMenu;

    /**
     * Menu items exist only from here on. The own profile shows the status item and hides
     * remove-friend, and a friendship status that loaded before the menu existed is applied now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_activity, menu);
        removeFromFriendsMenu = menu.findItem(R.id.vkProfileRemoveFromFriendsMenu);
        changeStatusMenu = menu.findItem(R.id.vkProfileSetStatusMenu);
        if (myProfile) {
            changeStatusMenu.setVisible(true);
            removeFromFriendsMenu.setVisible(false);
        }
        // setUser uses mWriteMenu for the write action when the L style is off.
        mWriteMenu = menu.findItem(R.id.vkProfileAddPostMenu);
        if (areFriendsObject != null)
            setAreFriends(areFriendsObject);
        return true;
    }

    /**
     * Starts GetInfo on the shared pool unless a load is running. Every reload path goes through
     * here.
     */
    public void getData() {
        if (!gettingwall)
            new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Profile user parsed by GetInfo; it stays null until the first successful load.
     */
    User u;
    /**
     * First visible row and its offset, saved at each scroll state change and used to restore the
     * list.
     */
    int mCurrentTopItem = 0;
    int mCurrentTopY = 0;

    /**
     * First visible row when scrolling last stopped.
     */
    int mLastTopItem;

    /**
     * Fills the header from the loaded user: status, info cards in descLayout, avatar and banner,
     * online or last-seen text, counter buttons in sideLayout, and which buttons show. An
     * exception at any step skips all later steps, so the order of the blocks decides what is
     * still shown.
     */
    public void setUser() {
        try {
            // The status stays hidden when empty; the text is unescaped before display.
            if (u.status.length() > 0) {
                vkProfileStatus.setVisibility(View.VISIBLE);
                vkProfileStatus.setText(Api.unescape(u.status));
            }

            // The contacts card appears when any of the phones, city or country is set; each row
            // appears only when its own value is.
            if (u.mobile_phone.length() > 0 || u.home_phone.length() > 0 || u.city > 0 || u.country > 0) {
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.contacts));
                if (u.city > 0) {
                    descriptionView.addItem(getString(R.string.hometown), u.cityName);
                }
                if (u.country > 0) {
                    descriptionView.addItem(getString(R.string.country), u.countryName);
                }
                if (u.mobile_phone.length() > 0) {
                    descriptionView.addItem(getString(R.string.mobile), u.mobile_phone);
                }
                if (u.home_phone.length() > 0) {
                    descriptionView.addItem(getString(R.string.homenumber), u.home_phone);
                }
                descLayout.addView(descriptionView);
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // The personal card holds the birth date and the relation, each only when present.
            if (u.birthdate != null || u.relation > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.personal));
                if (u.birthdate != null) {
                    descriptionView.addItem(getString(R.string.birthdate), u.birthdate);
                }
                if (u.relation > 0) {
                    // With a named partner the row shows the relation word and the partner's name,
                    // and tapping the card opens the partner's profile.
                    if (u.relation_partner_first_name != null) {
                        descriptionView.addItem(getString(R.string.relation),
                                ParseRelationship(u.relation, u.sex) + " " + u.relation_partner_first_name + " " + u.relation_partner_last_name);
                        descriptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.launchProfileActivity(context, u.relation_partner_id);
                            }
                        });
                    } else {
                        descriptionView.addItem(getString(R.string.relation), ParseRelationship(u.relation, u.sex));
                    }
                }
                descLayout.addView(descriptionView);
            }

            // Each interest field gets its own card with a null label when the field is non-empty;
            // each card also makes the info card visible.
            if (u.activities.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.activities));
                descriptionView.addItem(null, u.activities);
                descLayout.addView(descriptionView);
            }

            if (u.interests.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.interests));
                descriptionView.addItem(null, u.interests);
                descLayout.addView(descriptionView);
            }

            if (u.music.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_music));
                descriptionView.addItem(null, u.music);
                descLayout.addView(descriptionView);
            }

            if (u.movies.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_movies));
                descriptionView.addItem(null, u.movies);
                descLayout.addView(descriptionView);
            }

            if (u.tv.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_tv));
                descriptionView.addItem(null, u.tv);
                descLayout.addView(descriptionView);
            }

            if (u.books.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_books));
                descriptionView.addItem(null, u.books);
                descLayout.addView(descriptionView);
            }

            if (u.games.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_games));
                descriptionView.addItem(null, u.games);
                descLayout.addView(descriptionView);
            }

            if (u.quotes.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.fav_quotes));
                descriptionView.addItem(null, u.quotes);
                descLayout.addView(descriptionView);
            }

            if (u.about.length() > 0) {
                vkProfileHeaderInfoCard.setVisibility(View.VISIBLE);
                DescriptionView descriptionView = new DescriptionView(context, getString(R.string.about_user));
                descriptionView.addItem(null, u.about);
                descLayout.addView(descriptionView);
            }

            // The largest photo is loaded once and used twice: blurred for the banner and rounded
            // for the avatar.
            imageLoader.loadImage(u.photo_max, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    secondaryProfilePhoto.setImageBitmap(Blur.fastblur(context, bitmap, Const.BLUR_RADIUS));
                    vkProfileAvatar.setImageBitmap(helper.getRoundedBitmap(bitmap));

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // When online, the icon chosen from online_app appears only for mobile sessions. When
            // offline, the text is "last seen" with last_seen formatted by getDate.
            if (u.online) {
                if (u.online_mobile) {
                    online_image.setImageResource(helper.getOnlineImageResource(u.online_app, true));
                    online_image.setVisibility(View.VISIBLE);
                } else {
                    online_image.setVisibility(View.GONE);
                }
                lastSeenTextView.setText(context.getString(R.string.online).toLowerCase());
            } else {
                lastSeenTextView.setText(context.getResources().getString(R.string.last_seen) + " " +
                        helper.getDate(context, Long.valueOf(u.last_seen), true));
            }

            vkProfileAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping another user's avatar opens their avatars in the viewer. On the own
                    // profile a choice offers changing the photo through the picker or opening it.
                    if (!myProfile) {
                        new GetAvatarsAndOpen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final String[] items = {getString(R.string.change_photo), getString(R.string.open)};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int ci) {
                                switch (ci) {
                                    case 0:
                                        Intent i = new Intent(context, MainFragmentActivity.class);
                                        i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                                        // Gallery only, with at most one photo; the result comes
                                        // back under REQUEST_CODE_PHOTO_SELECTOR.
                                        i.putExtra("temp_images_count", 0);
                                        i.putExtra("only_gallery", true);
                                        i.putExtra("attach_limit", 1);
                                        startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
                                        break;
                                    case 1:
                                        new GetAvatarsAndOpen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                                        break;
                                }
                            }
                        });

                        builder.show();
                    }
                }
            });

            vkProfileFirstName.setText(u.first_name + " " + u.last_name);

            // When messaging is not allowed the chat button is hidden, and the accept and add
            // buttons get a 38 dp height and 40 dp side padding, so the one that shows fills the
            // row alone.
            if (!u.can_write_messages) {
                vkProfileChatButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                helper.dipToPixels(this, 38));
                vkProfileAcceptButton.setLayoutParams(params);
                int pad = helper.dipToPixels(this, 40);
                vkProfileAcceptButton.setPadding(pad, 0, pad, 0);
                vkProfileAddButton.setLayoutParams(params);
                vkProfileAddButton.setPadding(pad, 0, pad, 0);
            }

            // The write action is the floating button in L style and a menu item otherwise.
            if (Lounge.mAllowLStyle) {
                mWriteButton.setVisibility(u.can_write_on_wall ? View.VISIBLE : View.GONE);
            } else {
                mWriteMenu.setVisible(u.can_write_on_wall);
            }

            // The same flag gates the scroll-driven slide-in of the floating button.
            mWriteButtonAllowShow = u.can_write_on_wall;

            // Each counter button is a profile_sidebutton_view with a title and a count, added to
            // sideLayout only when the count is above zero.
            if (u.user_photos_count > 0) {
                View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView title = (TextView) friendsV.findViewById(R.id.title);
                TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                title.setText(context.getResources().getString(R.string.photos_with_user));
                counter.setText(String.valueOf(u.user_photos_count));
                friendsV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, MainFragmentActivity.class);
                        i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
                        i.putExtra("uid", u.uid);
                        i.putExtra("title", context.getResources().getString(R.string.photos_with_user));
                        i.putExtra("photosWithUser", true);
                        startActivity(i);
                    }
                });
                sideLayout.addView(friendsV);
            }

            // Friends, mutual, albums, music, videos and groups counters appear only on other
            // users' profiles. The own profile hides the chat, accept and add buttons instead.
            if (!myProfile) {
                if (u.friends_count > 0) {
                    View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                    TextView title = (TextView) friendsV.findViewById(R.id.title);
                    TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                    title.setText(context.getResources().getString(R.string.friends));
                    counter.setText(String.valueOf(u.friends_count));
                    friendsV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent ;
                            if (helper.isTablet(context)){
                                intent = new Intent(context, FloatingActivity.class);
                            } else {
                                intent = new Intent(context, MainFragmentActivity.class);
                            }
                            intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
                            intent.putExtra("uid", uid);
                            context.startActivity(intent);
                        }
                    });
                    sideLayout.addView(friendsV);
                }

                if (u.mutual_count > 0) {
                    View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                    TextView title = (TextView) friendsV.findViewById(R.id.title);
                    TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                    title.setText(context.getResources().getString(R.string.mutual));
                    counter.setText(String.valueOf(u.mutual_count));
                    friendsV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent ;
                            if (helper.isTablet(context)){
                                intent = new Intent(context, FloatingActivity.class);
                            } else {
                                intent = new Intent(context, MainFragmentActivity.class);
                            }
                            intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
                            intent.putExtra("uid", uid);
                            // Same friends screen as above, with the mutual flag set.
                            intent.putExtra("mutual",true);
                            context.startActivity(intent);
                        }
                    });
                    sideLayout.addView(friendsV);
                }

                View albumsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView t = (TextView) albumsV.findViewById(R.id.title);
                final TextView c = (TextView) albumsV.findViewById(R.id.counter);
                t.setText(context.getResources().getString(R.string.albums));
                // The albums button always appears for other users, showing "-" when the count is
                // 0.
                c.setText((u.albums_count != 0) ? String.valueOf(u.albums_count) : "-");
                albumsV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, MainFragmentActivity.class);
                        i.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
                        i.putExtra("uid", uid);
                        startActivity(i);
                    }
                });

                sideLayout.addView(albumsV);

                if (u.audios_count > 0) {
                    View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                    TextView title = (TextView) friendsV.findViewById(R.id.title);
                    TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                    title.setText(context.getResources().getString(R.string.music));
                    counter.setText(String.valueOf(u.audios_count));
                    friendsV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MainFragmentActivity.class);
                            intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
                            intent.putExtra("user_id", u.uid);
                            startActivity(intent);
                        }
                    });
                    sideLayout.addView(friendsV);
                }

                if (u.videos_count > 0) {
                    View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                    TextView title = (TextView) friendsV.findViewById(R.id.title);
                    TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                    title.setText(context.getResources().getString(R.string.videos));
                    counter.setText(String.valueOf(u.videos_count));
                    friendsV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(context, MainFragmentActivity.class);
                            i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                            i.putExtra("uid", uid);
                            startActivity(i);
                        }
                    });
                    sideLayout.addView(friendsV);
                }

                if (u.groups_count > 0) {
                    View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                    TextView title = (TextView) friendsV.findViewById(R.id.title);
                    TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                    title.setText(context.getResources().getString(R.string.groups));
                    counter.setText(String.valueOf(u.groups_count));
                    friendsV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i;
                            if (helper.isTablet(context)){
                                i = new Intent(context, FloatingActivity.class);
                            } else {
                                i = new Intent(context, MainFragmentActivity.class);
                            }
                            i.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                            i.putExtra("uid", uid);
                            startActivity(i);
                        }
                    });
                    sideLayout.addView(friendsV);
                }
            } else {
                vkProfileChatButton.setVisibility(View.GONE);
                vkProfileAcceptButton.setVisibility(View.GONE);
                vkProfileAddButton.setVisibility(View.GONE);
            }

            // The followers counter appears on any profile with at least one follower.
            if (u.followers_count > 0) {
                View friendsV = getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
                TextView title = (TextView) friendsV.findViewById(R.id.title);
                TextView counter = (TextView) friendsV.findViewById(R.id.counter);
                title.setText(context.getResources().getString(R.string.followers));
                counter.setText(String.valueOf(u.followers_count));
                friendsV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i;
                        if (helper.isTablet(context)){
                            i = new Intent(context, FloatingActivity.class);
                        } else {
                            i = new Intent(context, MainFragmentActivity.class);
                        }
                        i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                        i.putExtra("LOAD_FOLLOWERS", true);
                        i.putExtra("uid", uid);
                        startActivity(i);
                    }
                });
                sideLayout.addView(friendsV);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Maps a relation code to a label. For 1–5 and 7, sex 1 picks the F string and any other sex
     * the M string; 6 has a single string; any other code returns an empty string. Example:
     * relation 4 with sex 2 gives marriedM.
     */
    public String ParseRelationship(Integer i, Integer sex) {
        String relation = "";
        switch (i) {
            case 1:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.singleF);
                } else {
                    relation = context.getResources().getString(R.string.singleM);
                }
                break;
            case 2:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.inRelationshipF);
                } else {
                    relation = context.getResources().getString(R.string.inRelationshipM);
                }
                break;
            case 3:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.engagedF);
                } else {
                    relation = context.getResources().getString(R.string.engagedM);
                }
                break;
            case 4:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.marriedF);
                } else {
                    relation = context.getResources().getString(R.string.marriedM);
                }
                break;
            case 5:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.complicatedF);
                } else {
                    relation = context.getResources().getString(R.string.complicatedM);
                }
                break;
            case 6:
                relation = context.getResources().getString(R.string.inActiveSearch);
                break;
            case 7:
                if (sex == 1) {
                    relation = context.getResources().getString(R.string.inLoveF);
                } else {
                    relation = context.getResources().getString(R.string.inLoveM);
                }
                break;
        }

        return relation;
    }

    /**
     * Gives the chat button weight 1, width 0 and a 38 dp height, so it shares the row equally
     * with the add or accept button that has just been shown.
     */
    void setChatButtonParams() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        0, helper.dipToPixels(this, 38), 1);
        vkProfileChatButton.setLayoutParams(params);
        vkProfileChatButton.setPadding(0, 0, 0, 0);
    }

    /**
     * Adds a thumbnail for each loaded photo to the header strip, scaled to 80 dp by
     * getResizedDimensions, and shows the strip when there is at least one photo. Tapping
     * thumbnail p opens the photo list at index p. Errors are logged with a "profile:" prefix.
     */
    public void setPhotos() {
        try {
            int photoAttNum = 0;

            ArrayList<String> photoURLs = new ArrayList<String>();
            ArrayList<String> photoUIDs = new ArrayList<String>();
            ArrayList<String> photoPIDs = new ArrayList<String>();

            if (phs.size() > 0) {
                vkProfileHeaderPhotosLayout.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < phs.size(); i++) {

                ImageView iv = new ImageView(context);
                final Photo photo = phs.get(i);
                // The photo's own width and height are passed in, so each thumbnail keeps its
                // proportions within the 80 dp limit.
                Pair<Integer, Integer> dims = helper.getResizedDimensions(photo.width, photo.height, 0, helper.dipToPixels(context, 80), false);

                iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setAdjustViewBounds(true);
                iv.setPadding(3, 3, 3, 3);
                // photoAttNum counts thumbnails so each click knows its index; with three photos
                // the indices are 0, 1 and 2. The copy is final so the click callback can capture
                // it.
                final int p = photoAttNum;
                photoAttNum++;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new GetPhotosAndOpen(p).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                    }
                });

                imageLoader.displayImage(photo.src, iv);

                vkProfileHeaderPhotoLayout.addView(iv);
            }
        } catch (Exception e) {
            helper.WriteError("profile: " + e.getMessage());
        }
    }

    /**
     * Status 0 shows the add button, 2 the accept button, and 3 the remove-from-friends menu item.
     * Other values change nothing, and the own profile is never touched. Before the menu exists
     * nothing changes here: onCreateOptionsMenu calls this again.
     */
    public void setAreFriends(final AreFriendsObject areFriends) {
        if (!myProfile && removeFromFriendsMenu != null) {
            if (areFriends.friend_status == 0) {
                vkProfileAddButton.setVisibility(View.VISIBLE);
                setChatButtonParams();

                if (!myProfile)
                    removeFromFriendsMenu.setVisible(false);
            } else if (areFriends.friend_status == 2) {
                vkProfileAcceptButton.setVisibility(View.VISIBLE);
                setChatButtonParams();
                removeFromFriendsMenu.setVisible(false);
            } else if (areFriends.friend_status == 3) {
                if (!myProfile)
                    removeFromFriendsMenu.setVisible(true);
            }
        }
    }

    /**
     * Runs a task on the shared pool with no arguments. executeOnExecutor exists only from API 11,
     * which is why callers check the version first.
     */
    @TargetApi(11)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * Sends or accepts a friend request with addFriend for uid and the message field, then hides
     * the add and accept buttons and widens the chat button.
     */
    class SendRequest extends AsyncTask<Void, Void, Void> {

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // requestresult is a field of the activity, so a failed call leaves the value from
                // an earlier call.
                requestresult = api.addFriend(uid, message, null, null);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't send friend request. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // 1 shows the sent toast; 2 shows the accepted toast and reveals remove-friend. A
                // null result throws when unboxed, and the catch then skips the button changes
                // below.
                if (requestresult == 1) {
                    Toast.makeText(context, R.string.requestsentok, Toast.LENGTH_SHORT).show();
                }
                if (requestresult == 2) {
                    Toast.makeText(context, R.string.requestacceptedok, Toast.LENGTH_SHORT).show();
                    removeFromFriendsMenu.setVisible(true);
                }
                if (!success) {
                    Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                }

                // The chat button gets a 32 dp height and 40 dp side padding, now alone in its
                // row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        helper.dipToPixels(context, 32));
                vkProfileChatButton.setLayoutParams(params);
                int pad = helper.dipToPixels(context, 40);
                vkProfileChatButton.setPadding(pad, 0, pad, 0);
                vkProfileAcceptButton.setVisibility(View.GONE);
                vkProfileAddButton.setVisibility(View.GONE);

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Sets the viewer's status behind a spinner dialog. The header text changes only when
     * setStatus reports success.
     */
    class ChangeStatus extends AsyncTask<Object, Void, Void> {

        ProgressDialog dialog;
        String stat;
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.plasewait));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The status text is the first task parameter.
            stat = (String) params[0];
            try {
                success = api.setStatus(stat, null);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get user data. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    vkProfileStatus.setText(stat);
                }
                dialog.cancel();
            } catch (Exception e) {
                helper.WriteError("Can't set user data. " + e.getMessage());
            }
        }
    }

    /**
     * Loads the next page of 15 posts from wallOffset with the current filter, fills in the names
     * and photos of authors and reposted owners, and appends the posts to the adapter.
     */
    class GetMoreWall extends AsyncTask<Void, Void, Void> {

        ArrayList<Long> usersUIDs = new ArrayList<Long>();
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingwall = true;
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Example: with 15 posts loaded, the call asks for offset 15, and 15 results move
                // wallOffset to 30.
                wmo = api.getWallMessages(uid, 15, wallOffset, mCurrentFilterMode);
                wallOffset = wallOffset + wmo.wallMessages.size();
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get wall messages. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    // The server total is refreshed with every page.
                    totalPostCount = wmo.totalMessagesCount;

                    int i;

                    for (i = 0; i < wmo.wallMessages.size(); i++) {
                        WallMessage walm = wmo.wallMessages.get(i);
                        // A negative from_id marks a community as the author.
                        if (walm.from_id < 0) {
                            walm.isGroup = true;
                        }
                        // Each post is matched against every returned profile and community.
                        // Authors and reposted owners with positive ids are people; negative ids
                        // are communities whose gid is the absolute value, so from_id -12 matches
                        // the group with gid 12.
                        for (int b = 0; b < wmo.users.size(); b++) {
                            User uuu = wmo.users.get(b);
                            if (!walm.isGroup) {
                                if (walm.from_id == uuu.uid) {
                                    walm.first_name = uuu.first_name;
                                    walm.last_name = uuu.last_name;
                                    walm.photo_medium_rec = uuu.photo_200;
                                    walm.mainUserOnline = uuu.online;
                                }
                            }
                            if (walm.copy_owner_id > 0) {
                                if (walm.copy_owner_id == uuu.uid) {
                                    walm.copy_owner_name = uuu.first_name + " " + uuu.last_name;
                                    walm.copy_photo = uuu.photo_200;
                                }
                            }
                        }
                        for (int b = 0; b < wmo.groups.size(); b++) {
                            Group ggg = wmo.groups.get(b);
                            if (walm.isGroup) {
                                if (walm.from_id == -ggg.gid) {
                                    walm.first_name = ggg.name;
                                    walm.photo_medium_rec = ggg.photo;
                                }
                            }
                            if (walm.copy_owner_id < 0) {
                                if (walm.copy_owner_id == -ggg.gid) {
                                    walm.group_name = ggg.name;
                                    walm.copy_photo = ggg.photo;
                                }
                            }
                        }
                    }

                    // Posts are appended in server order after the existing rows.
                    for (i = 0; i < wmo.wallMessages.size(); i++) {
                        adapter.add(wmo.wallMessages.get(i));
                    }
                }

                // The flag is cleared even after a failed request, so the next idle scroll near
                // the end can try again.
                gettingwall = false;
                progressbar.setVisibility(View.GONE);
            } catch (Exception e) {
                helper.WriteError("Can't set wall messages. " + e.getMessage());
            }
        }
    }

    /**
     * Removes uid from the viewer's friends. On success it shows a toast, reveals the add button
     * and makes the chat button share the row; on failure it asks the user to check the
     * connection.
     */
    class RemoveFromFriends extends AsyncTask<Void, Void, Void> {

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                api.deleteFriend(uid);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get user status. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success) {

                try {
                    Toast.makeText(context, R.string.userremoved, Toast.LENGTH_SHORT).show();
                    vkProfileAddButton.setVisibility(View.VISIBLE);
                    setChatButtonParams();

                    String[] items = getResources().getStringArray(R.array.vk_profile_header_menu_list_short);
                } catch (Exception e) {
                    helper.WriteError("Can't remove user from friends. " + e.getMessage());
                }
            } else {
                Toast.makeText(context, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Deletes one wall post behind a spinner that cannot be cancelled, then removes that row from
     * the adapter by index.
     */
    class RemovePost extends AsyncTask<Object, Void, Void> {

        ProgressDialog dialog;
        long oid;
        long pid;
        int position;
        Boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getResources().getString(R.string.plasewait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The parameters are read in the order the long press passes them: post id, owner id,
            // adapter index.
            pid = (Long) params[0];
            oid = (Long) params[1];
            position = (Integer) params[2];
            try {
                api.removeWallPost(pid, oid);
                success = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog.cancel();
                if (success) {
                    // position is the adapter index computed by the long press, not the list
                    // position.
                    adapter.remove(adapter.getItem(position));
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Full reload. It hides the list and banner, fetches the user, the first wall page, photos and
     * friendship status with one executeGetUser call, then rebuilds the header and a new adapter.
     * An error code of 15 sets blacklisted, which shows the blacklist message.
     */
    class GetInfo extends AsyncTask<Void, Void, Void> {

        ArrayList<Long> usersUIDs = new ArrayList<Long>();
        boolean success = true;
        boolean blacklisted = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set first, so paging and other reloads wait until this task finishes.
            gettingwall = true;

            mainListV.setVisibility(View.GONE);
            secondaryProfilePhoto.setVisibility(View.GONE);

            Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);

            mainListV.startAnimation(fadeout);
            secondaryProfilePhoto.startAnimation(fadeout);

            progressbar.setVisibility(View.VISIBLE);
            mainProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Turns the filter mode into the request word; an unknown mode falls back to
                // "all".
                String filter = "all";
                switch (mCurrentFilterMode) {
                    case Const.FILTER_MODE_ALL:
                        filter = "all";
                        break;
                    case Const.FILTER_MODE_OWNER:
                        filter = "owner";
                        break;
                    case Const.FILTER_MODE_SUGGESTED:
                        filter = "suggests";
                        break;
                    case Const.FILTER_MODE_POSTPONED:
                        filter = "postponed";
                        break;
                }
                JSONObject response = api.executeGetUser(uid, filter);

                if (response != null) {
                    int error_code;

                    // Any error response fails the load; only code 15 also shows the message.
                    if (response.has("error_code")) {
                        error_code = response.optInt("error_code");
                        blacklisted = error_code == 15;

                        success = false;
                    } else {
                        JSONArray gr = response.optJSONArray("user");
                        JSONObject o;

                        // Only the first user entry is parsed; when it is absent, the user field
                        // keeps its previous value.
                        if (gr != null && gr.length() > 0) {
                            o = (JSONObject) gr.get(0);

                            u = User.parse(o);
                        }


                        // The wall part carries the posts, the profiles and groups they mention,
                        // and the total count. Each post keeps its raw JSON for the detail screen.
                        JSONObject wal = response.optJSONObject("wall");
                        if (wal != null) {
                            JSONArray array = wal.getJSONArray("items");
                            ArrayList<WallMessage> wmessages = new ArrayList<WallMessage>();

                            WallMessage wm;
                            o = null;
                            int category_count = array.length();

                            for (int i = 0; i < category_count; i++) {
                                o = (JSONObject) array.get(i);

                                wm = WallMessage.parse(o);

                                wm.unparsedJSON = o.toString();

                                wmessages.add(wm);
                            }

                            JSONArray userarray = wal.getJSONArray("profiles");
                            ArrayList<User> usrs = new ArrayList<User>();
                            // This local u shadows the field, so parsing the wall's profiles does
                            // not replace the profile user.
                            User u;
                            o = null;
                            int cc = userarray.length();

                            for (int i = 0; i < cc; i++) {
                                o = (JSONObject) userarray.get(i);

                                u = User.parse(o);
                                usrs.add(u);
                            }

                            int g = wal.optInt("count");

                            JSONArray groupsarray = wal.getJSONArray("groups");
                            ArrayList<Group> grps = new ArrayList<Group>();
                            Group ggg;
                            o = null;
                            int saf = groupsarray.length();

                            for (int ads = 0; ads < saf; ads++) {
                                o = (JSONObject) groupsarray.get(ads);

                                ggg = Group.parse(o);

                                grps.add(ggg);
                            }

                            wmo = WallMessageObject.set(wmessages, usrs, grps, g);
                        }


                        JSONObject ph = response.optJSONObject("photos");
                        if (ph != null) {
                            JSONArray array = ph.getJSONArray("items");

                            phs = api.parsePhotos(array);
                        }

                        // Only the first are_friends entry is used.
                        JSONArray arr = response.optJSONArray("are_friends");
                        if (arr != null) {
                            o = arr.getJSONObject(0);

                            areFriendsObject = AreFriendsObject.parse(o);
                        }
                    }
                }
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get wall messages. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The blacklist message is shown even though the load counts as failed.
                if (blacklisted) {
                    mMessageTextView.setVisibility(View.VISIBLE);
                    mMessageTextView.setText(context.getString(R.string.you_are_in_blacklist));
                }
                // The load flag and both progress bars are cleared whatever the outcome.
                gettingwall = false;
                progressbar.setVisibility(View.GONE);
                mainProgressBar.setVisibility(View.GONE);
                if (success) {
                    // Views added by the previous setUser and setPhotos are removed first;
                    // otherwise a reload would add them a second time.
                    vkProfileHeaderPhotoLayout.removeAllViews();
                    sideLayout.removeAllViews();
                    try {
                        // Keeps the first child of descLayout and removes the rest. i-- makes up
                        // for the shift after each removal, so with four children the three
                        // removals all happen at index 1.
                        if (descLayout.getChildCount() >= 2)
                            for (int i = 1; i < descLayout.getChildCount(); i++)
                                descLayout.removeViewAt(i--);
                    } catch (NullPointerException ex) {
                        helper.WriteError("Error " + ex.getMessage());
                    }

                    setUser();
                    setPhotos();

                    // The first page resets paging: the offset becomes its size and the total
                    // comes from the server.
                    wallOffset = wmo.wallMessages.size();
                    totalPostCount = wmo.totalMessagesCount;
                    users = wmo.users;
                    groups = wmo.groups;

                    // The same author and repost matching as in GetMoreWall, applied to the first
                    // page.
                    for (int i = 0; i < wmo.wallMessages.size(); i++) {
                        WallMessage walm = wmo.wallMessages.get(i);
                        if (walm.from_id < 0) {
                            walm.isGroup = true;
                        }
                        for (int b = 0; b < wmo.users.size(); b++) {
                            User uuu = wmo.users.get(b);
                            if (!walm.isGroup) {
                                if (walm.from_id == uuu.uid) {
                                    walm.first_name = uuu.first_name;
                                    walm.last_name = uuu.last_name;
                                    walm.photo_medium_rec = uuu.photo_200;
                                    walm.mainUserOnline = uuu.online;
                                }
                            }
                            if (walm.copy_owner_id > 0) {
                                if (walm.copy_owner_id == uuu.uid) {
                                    walm.copy_owner_name = uuu.first_name + " " + uuu.last_name;
                                    walm.copy_photo = uuu.photo_200;
                                }
                            }
                        }
                        for (int b = 0; b < wmo.groups.size(); b++) {
                            Group ggg = wmo.groups.get(b);
                            if (walm.isGroup) {
                                if (walm.from_id == -ggg.gid) {
                                    walm.first_name = ggg.name;
                                    walm.photo_medium_rec = ggg.photo;
                                }
                            }
                            if (walm.copy_owner_id < 0) {
                                if (walm.copy_owner_id == -ggg.gid) {
                                    walm.group_name = ggg.name;
                                    walm.copy_photo = ggg.photo;
                                }
                            }
                        }
                    }

                    setAreFriends(areFriendsObject);

                    // A fresh adapter over this page replaces the old one; later pages are
                    // appended to it.
                    adapter = new VkProfileMessagesAdapter(context, wmo.wallMessages, uid, tabletMode, context);
                    mainListV.setAdapter(adapter);
                    mainListV.setVisibility(View.VISIBLE);
                    secondaryProfilePhoto.setVisibility(View.VISIBLE);
                    Animation fadein = AnimationUtils.loadAnimation(context,R.anim.fade_in_without_scale);
                    mainListV.startAnimation(fadein);
                    secondaryProfilePhoto.startAnimation(fadein);
                } else {
                    // On failure the write button is hidden and the list stays hidden.
                    mWriteButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                helper.WriteError("Can't set wall messages. " + e.getMessage());
            }
        }
    }

    /**
     * Fetches the user's photos with getAllPhotos and opens the image viewer at the tapped
     * thumbnail's index, passing parallel lists of the largest URLs, owner ids and photo ids.
     */
    class GetPhotosAndOpen extends AsyncTask<Object, Void, Void> {

        ProgressDialog dialog;
        ArrayList<Photo> photos;
        boolean success = true;

        ArrayList<String> photoURLs = new ArrayList<String>();
        ArrayList<String> photoUIDs = new ArrayList<String>();
        ArrayList<String> photoPIDs = new ArrayList<String>();

        int pos;

        public GetPhotosAndOpen(int position) {
            pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            try {
                photos = api.getAllPhotos(uid, 0, 200, true);
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {

                    for (int ba = 0; ba < photos.size(); ba++) {
                        Photo p = photos.get(ba);
                        photoURLs.add(Photo.getMaximumPhotoURL(p));
                        photoUIDs.add(String.valueOf(p.oid));
                        photoPIDs.add(String.valueOf(p.pid));
                    }

                    Intent intent = new Intent(context, VkImageViewerActivity.class);
                    intent.putExtra("imagesURLs", photoURLs);
                    intent.putExtra("uids", photoUIDs);
                    intent.putExtra("pids", photoPIDs);
                    intent.putExtra("position", pos);
                    intent.putExtra("is_admin", false);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);

                }
                // The dialog closes on every path; after a failure nothing opens.
                dialog.cancel();
            } catch (Exception e) {
                dialog.cancel();
            }
        }

    }

    /**
     * Fetches photos for uid with getPhotos, reverses their order and opens the viewer at the
     * first one.
     */
    class GetAvatarsAndOpen extends AsyncTask<Object, Void, Void> {

        ProgressDialog dialog;
        PhotoObject photos;
        boolean success = true;

        ArrayList<String> photoURLs = new ArrayList<String>();
        ArrayList<String> photoUIDs = new ArrayList<String>();
        ArrayList<String> photoPIDs = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            try {
                photos = api.getPhotos(uid, -6l, 0, null);
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    // Reversed in place, so the viewer starts with the photo that came last from
                    // the server.
                    Collections.reverse(photos.mPhotos);

                    for (int ba = 0; ba < photos.mPhotos.size(); ba++) {
                        Photo p = photos.mPhotos.get(ba);
                        photoURLs.add(Photo.getMaximumPhotoURL(p));
                        photoUIDs.add(String.valueOf(p.oid));
                        photoPIDs.add(String.valueOf(p.pid));
                    }

                    Intent intent = new Intent(context, VkImageViewerActivity.class);
                    intent.putExtra("imagesURLs", photoURLs);
                    intent.putExtra("uids", photoUIDs);
                    intent.putExtra("pids", photoPIDs);
                    intent.putExtra("position", 0);
                    intent.putExtra("is_admin", false);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);

                }
                dialog.cancel();
            } catch (Exception e) {
                dialog.cancel();
            }
        }

    }

    /**
     * Reposts a wall post with repostWall. For reposts to the viewer's own wall it marks the row
     * reposted and liked and raises each counter at most once.
     */
    class RepostMessage extends AsyncTask<Object, Integer, Void> {

        private Long ui;
        private Long pi;
        int itnmbr;
        Long repostResult;
        String msg;
        private Long group_id;

        boolean to_group;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            ui = (Long) params[0];
            pi = (Long) params[1];
            itnmbr = (Integer) params[2];
            msg = (String) params[3];
            to_group = (Boolean) params[4];
            group_id = (Long) params[5];

            try {
                repostResult = api.repostWall(ui, pi, group_id, true, msg, null, null);
            } catch (Exception e) {
                helper.WriteError("Can't set like. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null result means the call threw. Counters rise only when the row was not
                // already reposted or liked, so a repeat does not count twice. Example:
                // repost_count 4, like_count 10 and user_like already true give 5 and 10.
                if (repostResult != null && adapter != null) {
                    if (!to_group) {
                        if (!adapter.getItem(itnmbr).user_reposted)
                            adapter.getItem(itnmbr).repost_count++;
                        if (!adapter.getItem(itnmbr).user_like) {
                            adapter.getItem(itnmbr).like_count++;
                        }
                        adapter.getItem(itnmbr).user_reposted = true;
                        adapter.getItem(itnmbr).user_like = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Sends a message to a user or chat with the wall reference as its only attachment, and shows
     * a toast on success.
     */
    class SendMessage extends AsyncTask<Object, Void, Void> {

        String message;
        String photo_url;
        /**
         * These fields shadow the activity's uid and message inside the task.
         */
        Long uid;
        Long chat_id;
        ArrayList<String> attach;

        Boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            message = (String) params[0];
            photo_url = (String) params[1];
            uid = (Long) params[2];
            chat_id = (Long) params[3];

            try {
                attach = new ArrayList<String>();
                attach.add(photo_url);
                api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
            } catch (Exception e) {
                helper.WriteError("Can't send message. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    Toast.makeText(context, R.string.messagesent, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                helper.WriteDebug("lol");
            }
        }

    }

    /**
     * Blurs a bitmap with getBlurBitmap off the main thread and sets the result on the ImageView
     * given to the constructor.
     */
    class GetBlurBitmap extends AsyncTask<Void, Void, Void> {

        Bitmap bmp;
        Bitmap resultB;
        ImageView imgv;

        public GetBlurBitmap(Bitmap bitmap, ImageView imageView) {
            bmp = bitmap;
            imgv = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            resultB = helper.getBlurBitmap(bmp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                imgv.setImageBitmap(resultB);
            } catch (Exception ex) {
            }
        }
    }

}
