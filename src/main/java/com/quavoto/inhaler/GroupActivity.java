/*
 * Shows one community's page: a header with the avatar, a blurred banner, description cards,
 * counters and a photo strip, above a paged list of wall posts, together with the side menu, a
 * friends drawer and a mini player. GetInfo loads the group, the first wall page, photos, the
 * pinned post and the postponed and suggested counts in one request, then rebuilds the header
 * through setGroup and setPhotos and installs a fresh adapter. GetMoreWall appends pages of 15
 * posts when the list settles near its end. The gettingwall flag is checked by getData, the scroll
 * loader, the upload receiver and setFilterMode, so only one wall load runs at a time; a filter
 * change made during a load waits in pendingFilter. Header buttons, menu items and long-press
 * dialogs start small AsyncTasks for join, leave, pin, delete, publish, repost, invite and link
 * edits, and results from screens opened for a result return through onActivityResult by request
 * code.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.ViewTreeObserver;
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
import com.perm.kate.api.Audio;
import com.perm.kate.api.Group;
import com.perm.kate.api.Link;
import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Implements OnRefreshListener, so a pull on the wall list calls onRefreshStarted, which reloads
 * through getData. Most state lives in fields shared between the UI thread and the AsyncTask inner
 * classes. The tasks read fields such as uid, mCurrentFilterMode and wallOffset in doInBackground,
 * and GetInfo also writes group, phs, wmo and mFixedPostID there. Views are changed only from the
 * UI thread, in onPreExecute, onPostExecute and listeners.
 */
public class GroupActivity extends Activity implements PullToRefreshAttacher.OnRefreshListener {

    public static boolean needsReload;
    /**
     * Owner id of the wall, read from the "uid" extra. The code treats it as the negative form of
     * the group id: -uid is sent as "gid", and uid * -1 is sent to join and leave. So uid -42
     * stands for group 42, and the copy-link item builds vk.com/club42 from it.
     */
    public Long uid;
    String fn = null;
    String ln = null;
    String ur = null;
    Boolean online = false;
    ImageView secondaryProfilePhoto;
    ListView mainListV;
    VkProfileMessagesAdapter adapter;
    Button moreButton;
    /**
     * Whether the collapsible block de is expanded. Because it is a field, initProfile applies the
     * same state to a freshly inflated header after a configuration change.
     */
    boolean moreVisible;
    /**
     * Passed by SendRequest to joinGroup. The attend button sets it to false and the maybe button
     * to true, each just before its task starts; the plain join button leaves the field as it is.
     */
    boolean mayAttend = false;
    boolean mFilterSelectorIsShowing = false;

    /**
     * de is the block that moreButton expands and collapses. des collects the wiki button, the
     * link rows and their dotted dividers in setGroup, and GetInfo empties it before every
     * rebuild.
     */
    ViewGroup de;
    ViewGroup des;

    /**
     * postpButton switches between the postponed list and all posts, and suggButton opens
     * suggested posts. setGroup sets their labels and visibility from the counts that GetInfo
     * stores on group.
     */
    Button postpButton;
    Button suggButton;

    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressBar progressbar;

    Activity context;
    private PullToRefreshAttacher mPullToRefreshAttacher;

    View vkGroupHeaderMoreLayout;
    ViewGroup vkGroupHeaderPhotoLayout;
    ViewGroup vkGroupHeaderPhotosLayout;
    ViewGroup vkGroupHeaderInfoCard;

    ImageView vkGroupHeaderAvatar;

    TextView vkGroupHeaderName;
    TextView vkGroupHeaderStatus;
    View vkProfileStubLeft;

    View header;
    View footer;
    ViewGroup descLayout;

    ViewGroup sideLayout;
    ViewGroup sideButtonsLayout;
    ViewGroup vkGroupHeaderButtonsLayout;

    TextView title;
    TextView artist;
    ImageView cover;

    RoundedButton vkGroupHeaderJoinButton;
    RoundedButton vkGroupHeaderAttendButton;
    RoundedButton vkGroupHeaderMayAttendButton;

    /**
     * Community parsed by GetInfo on a worker thread. It stays null until the first load succeeds,
     * which is why showFilterSelector, newPost, onCreateOptionsMenu and InviteFriend check it
     * first.
     */
    Group group;
    /**
     * Photos from the "photos" part of the GetInfo response; setPhotos turns each one into a
     * header thumbnail.
     */
    ArrayList<Photo> phs;
    /**
     * Created in initProfile only when Account.access_token is set. Every background task calls
     * through this instance.
     */
    Api api;

    View mActionBarBackground;
    View mActionBarShadow;
    ActionBar mActionBar;
    private ListView mDrawerList;
    ProgressBar mainProgressBar;
    /**
     * Ban dialog for the author of the last long-pressed post. initProfile shows it again when its
     * indicator flag is set, which can only happen after a rebuild, since it is null on the first
     * run.
     */
    Banner banner;
    ActionBar bar;

    //Slide menu fields
    SidemenuAdapter sidemenuAdapter;
    /**
     * Blurred or monochrome copy of the account photo. setBlurredImage builds it on a worker
     * thread and its Handler puts it into backgroundHeader.
     */
    Bitmap mSidemenuBitmap;
    private DrawerLayout mDrawerLayout;
    private ViewGroup mLeftDrawer;
    private ListView mRightList;
    private ViewGroup mRightDrawer;
    private EditText mRightDrawerEditText;
    private ViewGroup mLeftDrawerHeaderPlaceholder;
    private ViewGroup mRightHeaderPlaceholder;
    ImageButton changeAccButton;
    ImageButton playPause;
    ContactsArrayAdapter friendsAdapter;
    TextView lastName;
    View lastView;
    /**
     * Copy of Account.vkFriends sorted with online friends first. The loading thread in initViews
     * fills it, and the right drawer shows it through friendsAdapter.
     */
    ArrayList<User> mFriends;
    ImageView backgroundHeader;

    /**
     * Random tag from helper.getRandomInt, drawn anew each time initProfile runs. newPost hands it
     * to the post editor, and the upload receiver reloads this wall only for broadcasts carrying
     * the same value.
     */
    int random_key;
    FloatingActionButton mWriteButton;
    Animation mMoveDown;
    Animation mMoveUp;
    Animation top_to_down_anim;
    /**
     * First visible row and its top offset, recorded at every scroll state change. When the views
     * are rebuilt over an existing adapter, initProfile restores them with setSelectionFromTop.
     */
    int mCurrentTopItem = 0;
    int mCurrentTopY = 0;
    /**
     * First visible row and its top at the last moment the list went idle. onScroll compares
     * against them to tell scrolling up from scrolling down.
     */
    int mLastTopItem;
    int mLastTopItemTop;
    int mCurrentTopItemTop;
    /**
     * True from the moment the list becomes idle until the next state change. While it is set, a
     * rising top offset alone does not show the write button; only reaching row 0 does.
     */
    boolean mIDLE = false;
    /**
     * Write button gates: animating blocks a second animation until the current one ends,
     * allow-animate is set on phones and on portrait tablets, and allow-show is set only when
     * setGroup finds can_post.
     */
    boolean mWriteButtonAnimating = false;
    boolean mAllowWriteButtonAnimate = false;
    boolean mWriteButtonAllowShow = false;
    /**
     * Whether the action bar already has its solid drawer background. onDrawerSlide sets that
     * background once per opening and goes back to the clear one when the offset falls to 0.
     */
    boolean mDrawerOpened;

    /**
     * Receivers for counter updates, player UI and upload completion. All three are registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver actionBroadcastReciever;
    BroadcastReceiver playerBroadcastReceiver;
    BroadcastReceiver br;
    MenuItem leaveCommunity;
    MenuItem writePost;
    MenuItem blackListMenu;
    MenuItem mSuggestPost;
    MenuItem mInviteMenu;
    MenuItem mAddLink;
    MenuItem mWriteMenu;
    MenuItem changeStatusMenu;
    MenuItem removeFromFriendsMenu;
    ArrayList<User> users;
    ArrayList<Group> groups;
    /**
     * Last parsed wall page. GetInfo sets it to the first page plus any pinned post, and each
     * GetMoreWall run replaces it with the page it fetched.
     */
    WallMessageObject wmo = new WallMessageObject();
    /**
     * True while GetInfo or GetMoreWall runs. getData, the scroll loader, the upload receiver,
     * result handling and setFilterMode all check it, so a second wall load is not started on top
     * of one in progress.
     */
    Boolean gettingwall = false;
    /**
     * Filter position 0 to 3 asked for while a load was running, or -1 when there is none.
     * runPendingFilter applies it once the load ends.
     */
    int pendingFilter = -1;
    /**
     * Server total of posts for the current filter. The scroll listener compares it with the
     * loaded rows to decide whether another page exists.
     */
    Integer totalPostCount = 0;
    /**
     * Number of wall items consumed from the server so far, used as the offset of the next
     * GetMoreWall page. GetInfo resets it, and each page adds the number of items it returned.
     */
    int wallOffset = 0;
    SendRequest sr;
    /**
     * Result of joinGroup, written by SendRequest on its worker thread. Only the value 1 is
     * treated as success.
     */
    int requestresult;
    View player;

    /**
     * Attachment of the form wall<owner>_<post>, set when a picker for a chat partner is started.
     * onActivityResult sends it with the typed text; owner -42 and post 7 give wall-42_7.
     */
    String stringToSend;
    String message;

    /**
     * One of the Const.FILTER_MODE_* values. GetInfo maps it to the API filter string, while
     * GetMoreWall passes it unchanged.
     */
    int mCurrentFilterMode;

    TextView mMessageTextView;
    GetMoreWall gmw;
    View playerControls;
    ImageView playerShadow;

    /**
     * Request codes for the chat, community and invite pickers: 1000, 2000 and 3000.
     * onActivityResult routes them next to the Const request codes and to 10000, used by the
     * account switcher.
     */
    final int REQUEST_CODE_PICK_USER = 1000;
    final int REQUEST_CODE_PICK_GROUP = REQUEST_CODE_PICK_USER + 1000;
    final int REQUEST_CODE_PICK_INVITE = REQUEST_CODE_PICK_GROUP + 1000;
    /**
     * Current vertical offset of the blurred banner. It is kept in a field so initProfile can put
     * the banner back where it was after the views are rebuilt.
     */
    float mSecondaryPhotoTop = 0;
    /**
     * Id of the pinned post from the last full load, or -1 when that load had no pinned post.
     */
    long mFixedPostID = -1;

    /**
     * Lets the global layout listener invalidate the adapter once only, at the first layout where
     * the list has a non-zero width.
     */
    boolean widthGot;

    /**
     * Sets up the window, action bar, pull-to-refresh and shared account state, then builds the
     * views through initViews, which also starts the first load. Afterwards it registers the three
     * receivers and loads the write button animations. Because onDestroy unregisters every
     * receiver registered here, registration and unregistration must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The overlay feature must be requested before setContentView. It lets the list scroll
        // underneath the action bar, whose colored backing view is faded in by the scroll
        // listener.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.profile_activity);
        context = this;

        bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_action_person);
        bar.setTitle(getResources().getString(R.string.community));
        if( Lounge.mAllowLStyle )
            bar.setDisplayShowHomeEnabled(false);

        // The pull-to-refresh header takes the theme's darker color for its progress bar and the
        // action bar bitmap as its background.
        mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
        Bitmap actionBarBitmap = Lounge.mTheme.getActionBarBitmap();
        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setProgressBarColor(Lounge.mTheme.mDarkenColor);
        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setContentLayoutBackgroundDrawable(new BitmapDrawable(getResources(), actionBarBitmap));

        new BitmapDrawable(getResources(), actionBarBitmap);

        // The bar itself is given a clear background. mActionBarBackground behind it supplies the
        // color, and its alpha follows the scroll position.
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // Shared Lounge and Account state are restored when their ids are still 0. This has to
        // happen before initViews reads Account fields for the side menu, the friends list and the
        // api.
        if (Lounge.currentVkUserID==0) {
            Lounge.restore(this);
        }

        if (Account.user_id == 0) {
            Account.init(this);
        }

        initViews();

        final Drawable pauseDr = getResources().getDrawable(R.drawable.av_pause);
        final Drawable playDr = getResources().getDrawable(R.drawable.av_play);

        // On the updateui action it shows the mini player and fills title, artist, cover and the
        // play or pause icon from the extras, then hides the player again if the playback service
        // is not active. On PREPAREUI it fills the same fields and always shows the pause icon.
        // Any exception, for example from a missing action or audio extra, is swallowed.
        playerBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    String action = intent.getStringExtra("action");
                    if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
                        player.setVisibility(View.VISIBLE);
                        playerShadow.setVisibility(View.VISIBLE);
                        Audio audio = intent.getParcelableExtra("audio");

                        boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
                        title.setText(audio.title);
                        artist.setText(audio.artist);
                        playPause.setImageDrawable(playerIsPlaying ? pauseDr : playDr);

                        if (AudioPlaybackService.active) {
                            player.setVisibility(View.VISIBLE);
                            playerShadow.setVisibility(View.VISIBLE);
                        } else {
                            player.setVisibility(View.GONE);
                            playerShadow.setVisibility(View.GONE);
                        }

                        imageLoader.displayImage(audio.image_url, cover);
                    } else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
                        Audio audio = intent.getParcelableExtra("audio");
                        title.setText(audio.title);
                        artist.setText(audio.artist);
                        playPause.setImageDrawable(pauseDr);
                        imageLoader.displayImage(audio.image_url, cover);
                    }
                } catch (Exception ex) {

                }
            }
        };

        IntentFilter ifl = new IntentFilter("com.quavoto.inhaler.music.broadcast");
        registerReceiver(playerBroadcastReceiver, ifl);

        // Redraws the side menu counters when the broadcast's action extra equals UPDATECOUNTERS.
        actionBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
                if (action.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
                    updateSideMenuCounters();
                }
            }
        };

        IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
        registerReceiver(actionBroadcastReciever, intFilt);

        // Reloads the wall only when the broadcast's random_key equals this activity's key and no
        // load is running. Broadcasts carrying another key are ignored.
        br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int broadcastKey = intent.getExtras().getInt("random_key");
                if (broadcastKey == random_key) {
                    if (!gettingwall) {
                        getData();
                    }
                }
            }
        };

        IntentFilter uploadFilter = new IntentFilter("com.quavoto.inhaler.uploadservice.updateui");
        context.registerReceiver(br, uploadFilter);

        // Move-down hides the write button when it ends, and move-up shows it when it starts. Both
        // hold mWriteButtonAnimating for their whole run, and performWriteButtonVisibility checks
        // that flag so one animation never starts on top of the other.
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
     * Makes the side menu rows read their counters again. It does nothing until initSideMenu has
     * created the adapter.
     */
    public void updateSideMenuCounters() {
        if (sidemenuAdapter != null)
            sidemenuAdapter.notifyDataSetChanged();
    }

    /**
     * Counts visible activities, keeps the long-poll service running, and closes this screen when
     * the account was changed elsewhere. It then syncs views that depend on state that may have
     * changed while stopped: the account switch button, the mini player, the friends drawer lock
     * and the side menu.
     */
    @Override
    public void onStart() {
        super.onStart();
        Counter.ACTIVITIES_COUNT++;
        Intent in = new Intent(this, LongPollService.class);
        startService(in);
        if (Lounge.accountChanged) {
            // finish only schedules the close, so the rest of onStart still runs this time.
            finish();
        }

        // The switch button appears only when more than one account is stored.
        if (Lounge.vkUsers.size() > 1)
            changeAccButton.setVisibility(View.VISIBLE);
        else
            changeAccButton.setVisibility(View.GONE);

        // When playback is active, the service is asked to resend its UI broadcast, and the player
        // receiver turns that broadcast into title, cover and state.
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
            // The friends drawer is locked closed when the friends list preference is off, and
            // unlocked otherwise.
            if (!Prefs.friendsList) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
            }
        }

        // The side menu is rebuilt only when its settings were changed.
        if (Lounge.mSideMenuSettingsChanged) {
            initSideMenu();
        }
    }

    /**
     * Creates the side menu adapter on the first call and afterwards only refreshes it. The
     * adapter outlives a configuration change, so onConfigurationChanged has to attach it to the
     * new drawer list.
     */
    void initSideMenu() {
        if (sidemenuAdapter == null) {
            sidemenuAdapter = new SidemenuAdapter(this, Account.sidemenuList, mDrawerList);
            mDrawerList.setAdapter(sidemenuAdapter);
        } else {
            sidemenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the increment in onStart and records when the app went to the background.
        super.onStop();
        Counter.ACTIVITIES_COUNT--;
        helper.saveBackgroundEnteringTime(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers from onCreate. unregisterReceiver throws for a receiver
        // that is not registered, so each must be registered exactly once.
        super.onDestroy();
        unregisterReceiver(actionBroadcastReciever);
        unregisterReceiver(playerBroadcastReceiver);
        unregisterReceiver(br);
    }

    /**
     * Builds the drawers, the side menu header, the friends list, the mini player and the status
     * bar spacing, and finishes with initProfile for the community page. It runs from onCreate and
     * again from onConfigurationChanged after setContentView, so every view reference here is
     * looked up afresh each time.
     */
    private void initViews() {
        boolean isTablet = helper.isTablet(context);
        // The write button slides in and out with scrolling on phones and on tablets in portrait.
        // On landscape tablets performWriteButtonVisibility leaves it as it is.
        mAllowWriteButtonAnimate = (isTablet && helper.isPortrait(context)) || !isTablet;

        mActionBarBackground = findViewById(R.id.action_bar_background);
        mActionBarBackground.setBackgroundColor(Lounge.mTheme.mAccentColor);
        // Starts fully opaque; the scroll listener lowers the alpha while the header is on screen.
        mActionBarBackground.getBackground().setAlpha(255);

        mActionBar = getActionBar();

        mActionBarShadow = findViewById(R.id.action_bar_shadow);
        mActionBarShadow.getBackground().setAlpha(255);

        mMessageTextView = (TextView) findViewById(R.id.message_text);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_layout);
        View sideheader = getLayoutInflater().inflate(R.layout.side_menu_header, null);
        mDrawerList = (ListView) findViewById(R.id.activity_left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);
        mLeftDrawer = (ViewGroup) findViewById(R.id.left);

        mLeftDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.leftHeaderPlaceholder);
        mRightHeaderPlaceholder = (ViewGroup) findViewById(R.id.rightHeaderPlaceholder);


        mLeftDrawerHeaderPlaceholder.addView(sideheader);

        mRightDrawer = (ViewGroup) findViewById(R.id.rightDrawer);
        mRightList = (ListView) findViewById(R.id.right_drawer_list_view);
        // A tap on a friend closes the friends drawer and opens that user's profile 300 ms later.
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
        // The first slide of either drawer gives the action bar a solid accent background. An
        // offset of 0, meaning fully closed, puts back the clear background set in onCreate and
        // resets mDrawerOpened.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                if (!mDrawerOpened) {
                    mDrawerOpened = true;
                    bar.setBackgroundDrawable(new ColorDrawable(Lounge.mTheme.mAccentColor));
                }
                if (v == 0) {
                    mDrawerOpened = false;
                    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                }

            }

            @Override
            public void onDrawerOpened(View view) {
                // Hides the keyboard when a drawer opens. With no focused view, getCurrentFocus
                // returns null and the exception from that is ignored.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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
        mRightDrawerEditText = (EditText) findViewById(R.id.rightDrawerSearchEditText);
        mRightDrawerEditText.addTextChangedListener(textWatcher);

        // Created on the UI thread, so handleMessage runs there. It attaches the friends adapter
        // and applies any filter text typed while the list was still loading.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mFriends != null) {
                    mRightList.setAdapter(friendsAdapter);
                    friendsAdapter.getFilter().filter(mRightDrawerEditText.getText());
                }
            }
        };

        // Copies and sorts the friends off the UI thread. The comparator ranks online before
        // offline and returns 0 otherwise, and Collections.sort is stable, so the stored order is
        // kept within each group: offline A, online B, offline C become B, A, C.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mFriends = new ArrayList<User>();
                mFriends.addAll(Account.vkFriends);
                Collections.sort(mFriends, new Comparator<User>() {
                    @Override
                    public int compare(final User object1, final User object2) {
                        final boolean b1 = object1.online;
                        final boolean b2 = object2.online;
                        return b1 && !b2 ? -1 : !b1 && b2 ? 1 : 0;
                    }
                });
                friendsAdapter = new ContactsArrayAdapter(context, mFriends, false, false, false, null, true, false);
                h.sendEmptyMessage(0);
            }
        }).start();

        changeAccButton = (ImageButton) sideheader.findViewById(R.id.sideMenuHeaderButton);
        changeAccButton.setFocusable(false);
        TextView myName = (TextView) sideheader.findViewById(R.id.sidemenuheaderText);
        final ImageView myAvatar = (ImageView) sideheader.findViewById(R.id.sidemenuheaderImage);
        backgroundHeader = (ImageView) sideheader.findViewById(R.id.headerBackground);
        // Multiplying by rgb(150, 150, 150) scales each channel to about 59 percent (150 / 255),
        // which darkens the header image.
        backgroundHeader.setColorFilter(Color.rgb(150, 150, 150),
                PorterDuff.Mode.MULTIPLY);

        initSideMenu();

        myName.setText(Account.first_name + " " + Account.last_name);

        lastName = (TextView) sideheader.findViewById(R.id.lastName);
        lastView = sideheader.findViewById(R.id.lastfmLayout);
        // The account row is shown only when Account.mLastFMAccount is set, and it shows that
        // account's user name.
        if (Account.mLastFMAccount != null) {
            lastView.setVisibility(View.VISIBLE);
            lastName.setText(Account.mLastFMAccount.getUser().getName());
        } else {
            lastView.setVisibility(View.GONE);
        }

        // Loads the account photo asynchronously. On success the photo becomes the round side menu
        // avatar and the source for the blurred header background; a failure leaves both
        // unchanged.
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
                } catch (Exception ex) {
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        mLeftDrawerHeaderPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                helper.launchProfileActivity(context, Account.user_id);

            }
        });

        // Maps the item type to a fragment code and starts MainActivity with CLEAR_TOP, so an
        // existing instance is brought forward with the activities above it closed. Search,
        // birthday and upcoming event items open their own screens and return early. A divider
        // does nothing, and an unknown type or a null item starts MainActivity without a fragment
        // code.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SidemenuListItem smli = sidemenuAdapter.getItem(position);
                boolean search = false;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                if (smli != null) {
                    if (smli.type.equals("friends"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
                    else if (smli.type.equals("photos"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_ALBUMS_LIST);
                    else if (smli.type.equals("videos"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VIDEOS);
                    else if (smli.type.equals("music"))
                        intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
                    else if (smli.type.equals("messages"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
                    else if (smli.type.equals("newsFeed"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_NEWS);
                    else if (smli.type.equals("feedback"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_FEEDBACK);
                    else if (smli.type.equals("groups"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VKGROUPS);
                    else if (smli.type.equals("bookmarks"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_BOOKMARKS);
                    else if (smli.type.equals("documents"))
                        intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_DOCUMENTS);
                    else if (smli.type.equals("search")) {
                        // Search opens in a separate MainFragmentActivity and closes the left
                        // drawer, instead of going through MainActivity.
                        Intent i = new Intent(context, MainFragmentActivity.class);
                        i.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                        startActivity(i);
                        mDrawerLayout.closeDrawer(mLeftDrawer);
                        return;
                    } else if (smli.type.equals("birthday")) {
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

        // Opens the account switcher for a result; request code 10000 is handled in
        // onActivityResult.
        changeAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloatingActivity.class);
                intent.putExtra("fragment", 1000);
                startActivityForResult(intent, 10000);
            }
        });

        // Long press opens the same sections in MainFragmentActivity and passes the account's own
        // id to sections that need an owner; documents also allow uploading. Returning true
        // consumes the press, so the normal click does not follow, while a divider returns false.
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
                        intent.putExtra("fragment", Account.mCurrentAudiosMode);
                        intent.putExtra("user_id", Account.user_id);
                    } else if (smli.type.equals("messages"))
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                    else if (smli.type.equals("newsFeed"))
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_NEWS);
                    else if (smli.type.equals("feedback"))
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
                    else if (smli.type.equals("groups")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        intent.putExtra("uid", Account.user_id);
                    } else if (smli.type.equals("bookmarks"))
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_BOOKMARKS);
                    else if (smli.type.equals("documents")) {
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                        intent.putExtra("can_upload", true);
                    } else if (smli.type.equals("search"))
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    else if (smli.type.equals("birthday")) {
                        intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("uid", smli.some_id);
                    } else if (smli.type.equals("divider")) {
                        return false;
                    } else if (smli.type.equals("upcoming_event")) {
                        helper.launchGroupActivity(context, smli.some_id);
                        return true;
                    }
                }
                if (intent != null)
                    startActivity(intent);
                return true;
            }
        });

        // Opens the friends drawer once as an introduction, only when friends exist, and stores a
        // flag so it does not open again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean intro_secondary_drawer = prefs.getBoolean("intro_secondary_drawer", false);

        if( !intro_secondary_drawer && Account.vkFriends.size() > 0 ) {
            mDrawerLayout.openDrawer(mRightDrawer);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("intro_secondary_drawer", true);
            editor.commit();
        }

        playPause = (ImageButton) findViewById(R.id.play);
        // Toggles playback through the playback service; the icon changes when the service's UI
        // broadcast arrives.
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

        player = findViewById(R.id.playerControls);
        playerControls = findViewById(R.id.controls);
        // A tap on the mini player asks the service to open the full player.
        playerControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
                context.startService(in);
            }
        });

        // Above KitKat the status bar is made translucent, so the action bar background, the left
        // header and the right header are pushed down by 25dp plus the action bar size. With 25dp
        // at 50 px and an action bar of 112 px, the offset is 162 px.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);

            int topPadding = helper.dipToPixels(this, 25) + getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            mActionBarBackground.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPadding));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.side_menu_header_height));
            params.setMargins(0, topPadding, 0, 0);
            mLeftDrawerHeaderPlaceholder.setLayoutParams(params);

            RelativeLayout.LayoutParams rightHeaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dipToPixels(this, 44));
            rightHeaderParams.setMargins(0, topPadding, 0, 0);
            mRightHeaderPlaceholder.setLayoutParams(rightHeaderParams);
        }

        // Comes last because the scroll listener built in initProfile uses mActionBarBackground
        // and mActionBarShadow, which are set up above.
        initProfile();
    }

    /**
     * Builds the side menu header background on a worker thread: a blur with Const.BLUR_RADIUS
     * when Lounge.mAllowLStyle is set, a monochrome copy otherwise. new Handler() binds to the
     * calling thread's looper, so the finished bitmap is set on the thread that called this
     * method.
     */
    private void setBlurredImage(final Bitmap bitmap) {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                backgroundHeader.setImageBitmap(mSidemenuBitmap);
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Lounge.mAllowLStyle)
                    mSidemenuBitmap = Blur.fastblur(context, bitmap, Const.BLUR_RADIUS);
                else
                    mSidemenuBitmap = helper.getMonochromeBitmap(bitmap);
                h.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Inflates the layout for the new configuration and rebuilds every view through initViews.
     * Data fields such as adapter, group and phs survive, so initProfile takes its redraw branch
     * instead of loading again. The side menu adapter is set on the new drawer list, because
     * initSideMenu only refreshes an adapter that already exists.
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
     * Reads the preferences each time focus returns, so a status bar setting changed on another
     * screen takes effect here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            Prefs.getPrefs();
            if (Prefs.hideStatusbar) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

    }

    /**
     * Builds the wall list with its header and footer, wires the header buttons, post taps and
     * long presses, and installs the scroll listener that drives paging, the banner parallax, the
     * action bar fade and the write button. It ends by reading the intent extras and either
     * starting the first load or, when an adapter already exists, redrawing the header from stored
     * data and restoring the scroll position.
     */
    void initProfile() {

        footer = getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
        header = getLayoutInflater().inflate(R.layout.group_header, null);

        mainListV = (ListView) findViewById(R.id.vkProfileListView);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Resolves the theme's action bar height in pixels; it stays 0 when the attribute cannot
        // be resolved.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each side margin is the action bar height times an integer resource: 56 px times 2 gives
        // 112 px on each side, and a multiplier of 0 gives none.
        int margs = actionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
        params.setMargins(margs, 0, margs, 0);
        mainListV.setLayoutParams(params);

        top_to_down_anim = AnimationUtils.loadAnimation(context, R.anim.top_to_down);


        // Header and footer are added before the first setAdapter, which ListView required before
        // API 19. Passing false marks them as not selectable, so taps on them do not reach the
        // post click listener.
        mainListV.addHeaderView(header, null, false);
        mainProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mWriteButton = (FloatingActionButton) findViewById(R.id.write_button);
        mWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPost(false);
            }
        });
        mWriteButton.setColor(Lounge.mTheme.mAccentColor);

        postpButton = (Button) header.findViewById(R.id.postponed_button);
        // In any mode other than all or owner posts, the button goes back to all posts (position
        // 0); otherwise it opens postponed posts (position 2). setGroup keeps its label in step
        // with the mode.
        postpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentFilterMode != Const.FILTER_MODE_ALL && mCurrentFilterMode != Const.FILTER_MODE_OWNER) {
                    setFilterMode(0);
                } else {
                    setFilterMode(2);
                }
            }
        });

        suggButton = (Button) header.findViewById(R.id.suggested_button);
        suggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFilterMode(3);
            }
        });
        mainListV.addFooterView(footer, null, false);

        String[] list_arr = new String[]{};
        // An empty adapter stays attached until GetInfo installs VkProfileMessagesAdapter.
        mainListV.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, list_arr));

        progressbar = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);

        vkGroupHeaderMoreLayout = header.findViewById(R.id.vkProfileHeaderMoreLayout);

        vkGroupHeaderPhotoLayout = (ViewGroup) header.findViewById(R.id.vkGroupHeaderPhotoLayout);
        vkGroupHeaderPhotosLayout = (ViewGroup) header.findViewById(R.id.vkGroupHeaderPhotosLayout);
        vkGroupHeaderName = (TextView) header.findViewById(R.id.vkGroupHeaderName);
        vkGroupHeaderInfoCard = (ViewGroup) header.findViewById(R.id.vkGroupHeaderInfoCard);
        vkGroupHeaderStatus = (TextView) header.findViewById(R.id.vkGroupHeaderStatus);
        de = (ViewGroup) header.findViewById(R.id.de);
        des = (ViewGroup) header.findViewById(R.id.des);
        sideButtonsLayout = (ViewGroup) header.findViewById(R.id.profileSideButtonsLayout);

        vkGroupHeaderAvatar = (ImageView) header.findViewById(R.id.vkGroupHeaderAvatar);

        vkGroupHeaderMayAttendButton = (RoundedButton) header.findViewById(R.id.vkGroupHeaderMayAttendButton);
        vkGroupHeaderJoinButton = (RoundedButton) header.findViewById(R.id.vkGroupHeaderJoinButton);
        vkGroupHeaderAttendButton = (RoundedButton) header.findViewById(R.id.vkGroupHeaderAttendButton);
        vkGroupHeaderMayAttendButton.setTransparent(true);

        vkGroupHeaderButtonsLayout = (ViewGroup) header.findViewById(R.id.vkProfileHeaderButtonsLayout);
        sideLayout = (ViewGroup) header.findViewById(R.id.profileSideButtonsLayout);
        vkProfileStubLeft = findViewById(R.id.vkProfileStubLeft);

        descLayout = (ViewGroup) header.findViewById(R.id.descLayout);

        secondaryProfilePhoto = (ImageView) findViewById(R.id.banner);
        // Puts back the banner offset saved by the scroll listener.
        secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);
        secondaryProfilePhoto.setColorFilter(Color.rgb(150, 150, 150),
                PorterDuff.Mode.MULTIPLY);

        de = (ViewGroup) header.findViewById(R.id.de);

        moreButton = (Button) header.findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Applies the saved expanded or collapsed state to the freshly inflated header.
        if (moreVisible) {
            de.setVisibility(View.VISIBLE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
        } else {
            de.setVisibility(View.GONE);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
        }


        // Joins with the current value of mayAttend; the attend and maybe buttons set it first.
        vkGroupHeaderJoinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr = new SendRequest();
                sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        vkGroupHeaderAttendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr = new SendRequest();
                mayAttend = false;
                sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        vkGroupHeaderMayAttendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sr = new SendRequest();
                mayAttend = true;
                sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        // Opens the post screen for the tapped row, a floating window on tablets, with the post's
        // resolved names, photos and raw JSON. as_admin is added only when group is loaded and the
        // user is an admin. A RESULT_OK for REQUEST_CODE_REFRESH_NEWS reloads the wall.
        mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final WallMessage wm = (WallMessage) mainListV.getItemAtPosition(position);
                Intent intent;
                if (helper.isTablet(context))
                    intent = new Intent(context, FloatingActivity.class);
                else
                    intent = new Intent(context, MainFragmentActivity.class);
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
                intent.putExtra("copy_photo", wm.copy_photo);
                intent.putExtra("signer_name", wm.signerName);
                intent.putExtra("group_id", uid);
                if (group != null)
                    if (group.is_admin)
                        intent.putExtra("as_admin", true);

                startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
            }
        });

        // Builds a menu that depends on admin rights, the current filter mode and the post's
        // author, then acts on the chosen index. Any exception, such as group still being null, is
        // ignored and the press is still consumed.
        mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                try {
                    final WallMessage mess = (WallMessage) mainListV.getItemAtPosition(i);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final String[] items;
                    // For admins in modes numbered 1 or below, item 2 is pin or unpin for posts by
                    // a community (negative from_id) or by the user, and ban for everyone else.
                    if (group.is_admin && mCurrentFilterMode <= 1) {
                        if (mess.from_id < 0 || mess.from_id == Account.user_id)
                            items = new String[]{context.getString(R.string.send_to_friend), context.getString(R.string.delete), mess.fixed ?
                                    context.getString(R.string.unpin_post) : context.getString(R.string.pin_post)};
                        else
                            items = new String[]{context.getString(R.string.send_to_friend), context.getString(R.string.delete), context.getString(R.string.ban_user)};
                    } else if (mCurrentFilterMode == Const.FILTER_MODE_SUGGESTED || mCurrentFilterMode == Const.FILTER_MODE_POSTPONED) {
                        // In suggested or postponed mode, item 2 is "publish now". Suggested posts
                        // by another user also get a fourth item, ban.
                        if (mCurrentFilterMode == Const.FILTER_MODE_POSTPONED || (mess.from_id == Account.user_id || mess.from_id < 0))
                            items = new String[]{context.getString(R.string.send_to_friend), context.getString(R.string.delete), context.getString(R.string.publish_now)};
                        else
                            items = new String[]{context.getString(R.string.send_to_friend), context.getString(R.string.delete), context.getString(R.string.publish_now), context.getString(R.string.ban_user)};
                    } else {
                        // Everyone else gets "send to friend", plus delete for their own posts.
                        if (mess.from_id == Account.user_id)
                            items = new String[]{context.getString(R.string.send_to_friend), context.getString(R.string.delete)};
                        else
                            items = new String[]{context.getString(R.string.send_to_friend)};
                    }

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            Intent intent;
                            // Rows before the posts belong to the header, so the adapter index is
                            // the list position minus the header count: with one header, list row
                            // 3 is adapter item 2.
                            final int newI = i - mainListV.getHeaderViewsCount();
                            switch (item) {
                                case 0:
                                    intent = new Intent(context, MainFragmentActivity.class);
                                    intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                                    intent.putExtra("select", true);
                                    startActivityForResult(intent, REQUEST_CODE_PICK_USER);
                                    // Set right after the picker starts; it is read only when the
                                    // picker's result arrives in onActivityResult.
                                    stringToSend = "wall" + uid + "_" + String.valueOf(mess.id);
                                    break;
                                case 1:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(context.getString(R.string.areYouSureRemovePost));

                                    builder.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // RemovePost takes the post id, the owner id and the
                                            // adapter index, in that order.
                                            new RemovePost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mess.id, uid, newI);
                                        }
                                    });
                                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    });
                                    builder.show();

                                    break;
                                case 2:
                                    // Index 2 means publish in suggested and postponed modes.
                                    // Otherwise it is ban for posts by another user and pin or
                                    // unpin for the rest, the same split used when the item lists
                                    // were built.
                                    if (mCurrentFilterMode == Const.FILTER_MODE_SUGGESTED || mCurrentFilterMode == Const.FILTER_MODE_POSTPONED) {
                                        new AddPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mess.id, newI);
                                    } else {
                                        if (mess.from_id != Account.user_id && mess.from_id >= 0) {
                                            banner = new Banner(context, mess.from_id, uid);
                                            banner.showDialog();
                                        } else {
                                            pinUnpinPost(mess);
                                        }
                                    }
                                    break;
                                // Only the four-item suggested list reaches index 3, its ban
                                // entry.
                                case 3:
                                    banner = new Banner(context, mess.from_id, uid);
                                    banner.showDialog();
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception ex) {
                }
                return true;
            }

        });

        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;

        // Scroll distance over which the action bar goes from clear to opaque.
        final int maxMarg = getResources().getDimensionPixelSize(R.dimen.profile_background_image_height);

        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling) {

            // Runs on every scroll step: moves the banner, sets the action bar alpha, and shows or
            // hides the write button by comparing the current position with the last idle one.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mainListV.getFirstVisiblePosition() == 0) {
                    View topView = mainListV.getChildAt(0);

                    if (topView != null) {
                        int top = topView.getTop();

                        // The banner moves at 1/1.6 of the header's scroll, so a header top of
                        // -160 px moves it by -100 px.
                        mSecondaryPhotoTop = top / 1.6f;
                        secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);

                        // The action bar alpha follows how far the header has scrolled: 0 within
                        // 10 px of the top, 255 past maxMarg, and linear in between. With maxMarg
                        // 300 and a top of -150, diff 150 gives x 50 and alpha 127.
                        if (top >= -10) {
                            mActionBarBackground.getBackground().setAlpha(0);
                            mActionBarShadow.getBackground().setAlpha(0);
                        } else if (-top >= maxMarg) {
                            mActionBarBackground.getBackground().setAlpha(255);
                            mActionBarShadow.getBackground().setAlpha(255);
                        } else {
                            int diff = -top;
                            int x = diff * 100 / maxMarg;
                            int y = x * 255 / 100;
                            mActionBarBackground.getBackground().setAlpha(y);
                            mActionBarShadow.getBackground().setAlpha(y);
                        }
                    }
                } else {
                    // Once the header row has scrolled off, the banner is moved up by its full
                    // height, out of view.
                    mSecondaryPhotoTop = -secondaryProfilePhoto.getHeight();
                    secondaryProfilePhoto.setTranslationY(mSecondaryPhotoTop);
                }

                // Moving back up within the last idle row, or reaching row 0, shows the write
                // button; moving down in that row, or below it, hides it. On an empty list
                // getChildAt(0) is null and the exception is ignored.
                try {
                    mCurrentTopItemTop = mainListV.getChildAt(0).getTop();
                    if (firstVisibleItem <= mLastTopItem) {
                        // scroll to top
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

            // Records the position used for restoring, loads the next page when the list settles
            // near its end, and pauses image loading while the list is moving.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                mCurrentTopItem = mainListV.getFirstVisiblePosition();
                View v = mainListV.getChildAt(0);
                if (v != null) {
                    mCurrentTopY = v.getTop();
                } else {
                    mCurrentTopY = 0;
                }

                mIDLE = false;

                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the header and footer rows, which are left out when the
                    // posts are compared with the server's post total. The next page loads once
                    // the list is idle and the last visible row is within three rows of the end.
                    // For example, with 20 rows and a total of 50, stopping with row 17 or later
                    // visible loads more.
                    // gettingwall keeps a second page request from starting while one is running.
                    if (mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount && mainListV.getLastVisiblePosition() >= mainListV.getCount()-3) {
                        // A new GetMoreWall is created each time but runs only when no load is in
                        // progress. Below Honeycomb it uses execute; later versions use the thread
                        // pool through startMyTask.
                        gmw = new GetMoreWall();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            if (!gettingwall) {
                                gmw.execute();
                            }
                        } else {
                            if (!gettingwall) {
                                startMyTask(gmw);
                            }
                        }
                    }
                }
                // Row animations are enabled while the list moves and turned off again when it is
                // idle.
                adapter.allowAnimate = true;
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        adapter.allowAnimate = false;

                        mIDLE = true;
                        // Saves the idle position that onScroll compares against.
                        mLastTopItem = mainListV.getFirstVisiblePosition();
                        try {
                            mLastTopItemTop = mainListV.getChildAt(0).getTop();
                        } catch (Exception ex) {
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        imageLoader.pause();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        imageLoader.pause();
                        break;
                }
            }
        };
        mainListV.setOnScrollListener(listener);

        // Until the list has a width, rows are laid out against 0. The first layout with a
        // non-zero width invalidates the adapter once, and widthGot then stops further calls.
        widthGot = false;
        ViewTreeObserver vto = mainListV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (!widthGot) {
                    int width = mainListV.getWidth();
                    if (width > 0) {
                        adapter.notifyDataSetInvalidated();
                        widthGot = true;
                    }
                }
            }
        });

        // Uses the host activity's pull-to-refresh attacher when context is one of these activity
        // types; otherwise the attacher from onCreate stays.
        if (context instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) context).getPullToRefreshAttacher();
        } else if (context instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) context).getPullToRefreshAttacher();
        } else if (context instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) context).getPullToRefreshAttacher();
        }
        mPullToRefreshAttacher.addRefreshableView(mainListV, this);
        mPullToRefreshAttacher.setEnabled(true);

        random_key = helper.getRandomInt(0, 999999);

        // Extras from the launching screen. uid selects the community, and a missing bundle leaves
        // uid null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getLong("uid");
            fn = bundle.getString("first_name");
            ln = bundle.getString("last_name");
            online = bundle.getBoolean("online");
            ur = bundle.getString("photo_medium");
        }

        // Shows the ban dialog again when its indicator flag is set; banner is null on the first
        // run, so this only matters after a rebuild.
        if (banner != null) {
            if (banner.indicator) {
                banner.showDialog();
            }
        }

        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }

        // With no adapter yet this is the first run and the data is loaded. Otherwise the views
        // were rebuilt, so the header is redrawn from stored group and phs and the old scroll
        // position is restored without a network call.
        if (adapter == null) {
            getData();
        } else {
            mainListV.setVisibility(View.VISIBLE);
            secondaryProfilePhoto.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            setGroup();
            setPhotos();
            adapter.notifyDataSetChanged();
            mainListV.setAdapter(adapter);
            mainListV.setSelectionFromTop(mCurrentTopItem, mCurrentTopY);
        }
    }

    /**
     * Starts the show or hide animation only when animation is allowed on this device, no
     * animation is running and the community allows posting. It also skips when the button is
     * already in the target state.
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

    private void pinUnpinPost(WallMessage mess) {
        new PinUnpinner(mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * Asks for an optional comment and reposts to the user's own wall. group_id is passed as 0,
     * and toGroup false makes RepostMessage raise the row's counters.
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
                new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position, repostMessage, toGroup, (long) 0);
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
     * Post, owner and row saved by shareItem before the community picker opens, and read back when
     * REQUEST_CODE_PICK_GROUP returns.
     */
    long mPostIDShare;
    long mOwnerIDShare;
    int mPositionShare;

    /**
     * Offers three ways to share a post: repost to the user's wall, repost to a community picked
     * first, or send as a message attachment after picking a chat.
     */
    public void shareItem(final long post_id, final long owner_id, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.share_post));
        String[] items = new String[]{getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        performRepost(post_id, owner_id, position, false);
                        break;
                    case 1:
                        mPostIDShare = post_id;
                        mOwnerIDShare = owner_id;
                        mPositionShare = position;
                        Intent pickIntent = new Intent(context, MainFragmentActivity.class);
                        pickIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        pickIntent.putExtra("pick", true);
                        startActivityForResult(pickIntent, REQUEST_CODE_PICK_GROUP);
                        break;
                    case 2:
                        Intent intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                        intent.putExtra("select", true);
                        startActivityForResult(intent, REQUEST_CODE_PICK_USER);
                        stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Routes results from the pickers, the post screens, the photo selector and the account
     * switcher. The pickers act only on a non-null intent with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final long user_id;
        final long chat_id;
        switch (requestCode) {
            case REQUEST_CODE_PICK_USER:
                if (data != null) {
                    // A picker result is acted on only when it reports
                    // success and carries data.
                    if (resultCode == Activity.RESULT_OK) {
                        chat_id = data.getLongExtra("chat_id", 0);
                        user_id = data.getLongExtra("user_id", 0);
                        // Both ids being 0 means nothing was picked, so no message dialog opens.
                        if (chat_id == 0 && user_id == 0) break;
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
                                // Sends the typed text with stringToSend as its single attachment
                                // to the picked user or chat.
                                new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), stringToSend, user_id, chat_id);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }

                }
                break;
            case REQUEST_CODE_PICK_GROUP:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        final long group_id = data.getLongExtra("group_id", 0);
                        helper.WriteError(String.valueOf(group_id));
                        // A group id of 0 means no community was picked.
                        if (group_id == 0) break;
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
                                new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, mPositionShare, input.getText().toString(), true, group_id);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            case REQUEST_CODE_PICK_INVITE:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        final long uid = data.getLongExtra("uid", 0);
                        // Invites the picked user; InviteFriend does nothing before group has
                        // loaded.
                        new InviteFriend(uid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                    }
                }
                break;
            case Const.REQUEST_CODE_NEW_WALL_POST:
                // A new post was written, so the wall reloads unless a load is already running.
                if (resultCode == Activity.RESULT_OK) {
                    if (!gettingwall) {
                        getData();
                    }
                }
                break;
            // Both branches ask for confirmation and then start UploaderService with the profile
            // photo task for owner -group.gid, the community's negative id. Only the first
            // selected item is uploaded.
            case Const.REQUEST_CODE_PHOTO_SELECTOR:
                if (data != null) {
                    switch (resultCode) {
                        case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
                            try {
                                final Photo ph = new Photo();
                                Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
                                context.getContentResolver().notifyChange(selectedImage, null);
                                AlertDialog.Builder b = new AlertDialog.Builder(context);
                                final Uri sa = selectedImage;
                                b.setMessage(getString(R.string.confirm_start_uploading));
                                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent in = new Intent(context, UploaderService.class);
                                        in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                                        in.putExtra("path", sa.getPath());
                                        in.putExtra("owner_id", -group.gid);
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
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            final ArrayList<BucketItem> selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
                            if (selectedBuckets != null) {
                                final Photo photo = new Photo();
                                AlertDialog.Builder b = new AlertDialog.Builder(context);

                                final BucketItem buck = selectedBuckets.get(0);
                                b.setMessage(getString(R.string.confirm_start_uploading));
                                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent in = new Intent(context, UploaderService.class);
                                        in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
                                        in.putExtra("path", buck.data);
                                        in.putExtra("owner_id", -group.gid);
                                        context.startService(in);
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
                    adapter.notifyDataSetChanged();
                }
                break;

            case Const.REQUEST_CODE_REFRESH_NEWS:
                if (resultCode == Activity.RESULT_OK) {
                    if (!gettingwall) {
                        getData();
                    }
                }
                break;
            // Result of the account switcher: MainActivity is reopened with CLEAR_TOP and the
            // chosen user id, or -1 when the extra is missing.
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("user_id", data.getLongExtra("user_id", -1));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Starts a reload and marks the pull as finished at once; GetInfo shows its own progress bars
     * while it loads. getData does nothing when a load is already running.
     */
    @Override
    public void onRefreshStarted(View view) {
        getData();
        mPullToRefreshAttacher.setRefreshComplete();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyText(String txt) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens the post editor for this wall, as a floating window on tablets. random_key lets the
     * matching upload broadcast reload this screen, and suggest marks the post as a suggestion. A
     * RESULT_OK reloads the wall through onActivityResult.
     */
    void newPost(boolean suggest) {
        Intent intent;
        if (helper.isTablet(context))
            intent = new Intent(context, FloatingActivity.class);
        else
            intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra("fragment", 3);
        intent.putExtra("owner_id", uid);
        if (group != null)
            intent.putExtra("user_is_admin", group.is_admin);
        intent.putExtra("random_key", random_key);
        if (suggest)
            intent.putExtra("suggest", true);
        startActivityForResult(intent, Const.REQUEST_CODE_NEW_WALL_POST);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.filterMenu:
                showFilterSelector();
                return true;
            case R.id.vkGroupAddPostMenu:
                newPost(false);
                return true;
            case R.id.suggest_post:
                newPost(true);
                return true;
            case R.id.invite_friend:
                Intent i = new Intent(this, VkConversationManagerActivity.class);
                i.putExtra("pickUser", true);
                startActivityForResult(i, REQUEST_CODE_PICK_INVITE);
                break;
            case R.id.vkGroupCopyLinkMenu:
                // -uid turns the negative owner id into the group number, so uid -42 copies
                // vk.com/club42. Below Honeycomb the older text clipboard is used.
                String text = "vk.com/club" + String.valueOf(-uid);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    copyText(text);
                    helper.WriteError(text);
                }
                Toast.makeText(context, R.string.linkCopied, Toast.LENGTH_SHORT).show();
                return true;
            // Leaves only after confirmation; LeaveCommunity then shows the join buttons again.
            case R.id.vkGroupLeaveCommunityMenu:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.areYouSureLeaveGroup);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
                            new LeaveCommunity().execute();
                        else
                            startMyTask(new LeaveCommunity());
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            case R.id.vkGroupBlackListMenu:
                Intent blackListIntent;
                if (helper.isTablet(context))
                    blackListIntent = new Intent(context, FloatingActivity.class);
                else
                    blackListIntent = new Intent(context, MainFragmentActivity.class);
                blackListIntent.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_BANNED);
                blackListIntent.putExtra("gid", uid);
                context.startActivity(blackListIntent);
                return true;
            // Collects a title and an address; AddLink adds a trailing slash if missing and
            // reloads the page on success.
            case R.id.add_link:
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                final EditText title = new EditText(context);
                title.setHint(context.getString(R.string.title));
                LinearLayout l = new LinearLayout(context);
                l.setOrientation(LinearLayout.VERTICAL);
                int sixteen = helper.dipToPixels(context, 16);
                l.setPadding(sixteen, sixteen, sixteen, sixteen);
                l.addView(title);
                final EditText ur = new EditText(context);
                ur.setHint(context.getString(R.string.link));
                l.addView(ur);
                b.setView(l);
                b.setTitle(context.getString(R.string.add_link));
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if( title.getText().toString() != null && ur.getText().toString() != null ) {
                            new AddLink(title.getText().toString(), ur.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                    }
                });
                b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                b.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers four filters to admins of pages, three without suggested to other admins, and two to
     * everyone else. Dialog positions 0 to 3 are the ones setFilterMode maps, so the preselected
     * entry is derived back from mCurrentFilterMode. Does nothing before group has loaded.
     */
    public void showFilterSelector() {
        if(group != null) {
            mFilterSelectorIsShowing = true;
            Resources res = context.getResources();

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            if(group.is_admin && group.type.equals("page")) {
                String items[] = { res.getString(R.string.allposts),
                                    res.getString(R.string.postsOfGroup),
                                    res.getString(R.string.postponed_posts),
                                    res.getString(R.string.suggested_posts) };

                int sel = 0;

                switch (mCurrentFilterMode) {
                    case Const.FILTER_MODE_ALL:
                        sel = 0;
                        break;
                    case Const.FILTER_MODE_OWNER:
                        sel = 1;
                        break;
                    case Const.FILTER_MODE_SUGGESTED:
                        sel = 3;
                        break;
                    case Const.FILTER_MODE_POSTPONED:
                        sel = 2;
                        break;
                }

                dialog.setSingleChoiceItems( items, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setFilterMode(i);
                        dialogInterface.cancel();
                        mFilterSelectorIsShowing = false;
                    }
                });
            }
            else if(group.is_admin) {
                String items[] = { res.getString(R.string.allposts),
                        res.getString(R.string.postsOfGroup),
                        res.getString(R.string.postponed_posts),};

                int sel = 0;

                switch (mCurrentFilterMode) {
                    case Const.FILTER_MODE_ALL:
                        sel = 0;
                        break;
                    case Const.FILTER_MODE_OWNER:
                        sel = 1;
                        break;
                    case Const.FILTER_MODE_POSTPONED:
                        sel = 2;
                        break;
                }

                dialog.setSingleChoiceItems( items, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setFilterMode(i);
                        dialogInterface.cancel();
                        mFilterSelectorIsShowing = false;
                    }
                });
            }
            else {
                String items[] = { res.getString(R.string.allposts),
                        res.getString(R.string.postsOfGroup),};

                int sel = 0;

                switch (mCurrentFilterMode) {
                    case Const.FILTER_MODE_ALL:
                        sel = 0;
                        break;
                    case Const.FILTER_MODE_OWNER:
                        sel = 1;
                        break;
                }

                dialog.setSingleChoiceItems( items, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setFilterMode(i);
                        dialogInterface.cancel();
                        mFilterSelectorIsShowing = false;
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Positions map to 0 all, 1 owner, 2 postponed and 3 suggested. An unknown position leaves the
     * mode unchanged but still starts GetInfo.
     */
    public void setFilterMode(int position) {
        // During a load the request is parked. A later call overwrites an earlier parked one, so
        // only the last choice is applied.
        if (gettingwall) {
            pendingFilter = position;
            return;
        }
        switch(position) {
            case 0:
                mCurrentFilterMode = Const.FILTER_MODE_ALL;
                break;
            case 1:
                mCurrentFilterMode = Const.FILTER_MODE_OWNER;
                break;
            case 2:
                mCurrentFilterMode = Const.FILTER_MODE_POSTPONED;
                break;
            case 3:
                mCurrentFilterMode = Const.FILTER_MODE_SUGGESTED;
                break;
        }

        // Every filter change reloads the whole header and wall through GetInfo. A change made
        // while a load is running waits for that load to end (runPendingFilter).
        new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /** Runs the filter change that came while a wall load was running. */
    void runPendingFilter() {
        // pendingFilter is cleared before setFilterMode starts GetInfo, so when that load ends and
        // calls this again, -1 makes the call do nothing.
        if (pendingFilter >= 0 && !gettingwall) {
            int position = pendingFilter;
            pendingFilter = -1;
            setFilterMode(position);
        }
    }

    /**
     * Stores the menu items in fields so setGroup and SendRequest can change them later. When
     * group has already loaded, visibility is set here by the same rules setGroup uses; can_post
     * hides the suggest item and shows the write button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vk_group, menu);

        leaveCommunity = menu.findItem(R.id.vkGroupLeaveCommunityMenu);
        writePost = menu.findItem(R.id.vkGroupAddPostMenu);
        blackListMenu = menu.findItem(R.id.vkGroupBlackListMenu);
        mSuggestPost = menu.findItem(R.id.suggest_post);
        mInviteMenu = menu.findItem(R.id.invite_friend);
        mAddLink = menu.findItem(R.id.add_link);

        if( group != null ) {
            if( group.is_member ) {
                leaveCommunity.setVisible(true);

                if( (!group.is_closed || group.is_admin) && !group.type.equals("page") )
                    mInviteMenu.setVisible(true);
                if( group.type.equals("page") && !group.can_post )
                    mSuggestPost.setVisible(true);
            }

            if( group.can_post ) {
                mSuggestPost.setVisible(false);
                mWriteButton.setVisibility(View.VISIBLE);
            }

            if (group.is_admin) {
                blackListMenu.setVisible(true);
                mAddLink.setVisible(true);
            }

        }

        return true;
    }

    /**
     * Starts a full reload unless a wall load is already running.
     */
    public void getData() {
        if (!gettingwall) {
            new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * Adds one thumbnail per photo to the header strip, each sized by helper.getResizedDimensions
     * against 80dp. Each thumbnail keeps its index, and a tap loads the full photo list and opens
     * the viewer at that index. Errors, such as phs being null, are logged and leave whatever
     * thumbnails were already added.
     */
    public void setPhotos() {

        try {
            int photoAttNum = 0;

            final ArrayList<Photo> phx = new ArrayList<Photo>();
            final ArrayList<String> ph2x = new ArrayList<String>();
            final ArrayList<String> ph3x = new ArrayList<String>();

            // The strip is shown only when there are photos; GetInfo removes the old thumbnails
            // before calling this.
            if (phs.size() > 0) {
                vkGroupHeaderPhotosLayout.setVisibility(View.VISIBLE);
            }

            for (int a = 0; a < phs.size(); a++) {
                ImageView iv = new ImageView(context);
                final Photo photo = phs.get(a);

                Pair<Integer, Integer> dims = helper.getResizedDimensions(photo.width,
                        photo.height, 0, helper.dipToPixels(context, 80), false);

                iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setAdjustViewBounds(true);
                iv.setPadding(3, 3, 3, 3);

                final int p = photoAttNum;

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        new GetPhotosAndOpen(p).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                    }
                });

                photoAttNum++;

                imageLoader.displayImage(photo.src, iv);

                vkGroupHeaderPhotoLayout.addView(iv);
            }
        } catch (Exception ex) {
            helper.WriteError("profile: " + ex.getMessage());
        }
    }

    /**
     * Fetches the community's photos behind a spinner, then opens the image viewer with parallel
     * lists of URLs, owner ids and photo ids, starting at the tapped index pos.
     */
    class GetPhotosAndOpen extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        int pos;
        ProgressDialog dialog;
        ArrayList<Photo> photos;

        ArrayList<String> photoURLs = new ArrayList<String>();
        ArrayList<String> photoUIDs = new ArrayList<String>();
        ArrayList<String> photoPIDs = new ArrayList<String>();

        public GetPhotosAndOpen(int position) {
            pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.plasewait));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // On failure success is false, and onPostExecute only closes the dialog.
                photos = api.getAllPhotos(uid, 0, 200, true);
            } catch (Exception ex) {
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
                dialog.cancel();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs a task on the thread pool so it does not queue behind other tasks; callers use execute
     * instead below Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * Fills the header from group: avatar action, membership buttons and menu items, description,
     * place, time, wiki and link cards, the banner, name, status and counter buttons, then the
     * postponed and suggested buttons. Views are appended, so the containers must be cleared
     * first, as GetInfo does. An exception in the main part is ignored and leaves the header
     * partly filled, while the filter buttons below still run.
     */
    public void setGroup() {
        try {
            vkGroupHeaderAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Non-admins open the avatar album directly; admins can also pick a new photo,
                    // whose result arrives as REQUEST_CODE_PHOTO_SELECTOR.
                    if( group.is_admin == false )
                        new GetAvatarsAndOpen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String[] items = new String[] { getString(R.string.change_photo), getString(R.string.open) };

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int ci) {
                                Intent i;
                                switch( ci ) {
                                    case 0:
                                        i = new Intent(context, MainFragmentActivity.class);
                                        i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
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

            // Members see invite and leave. Invite is offered only for open groups, or to admins,
            // and never on pages. Non-members see join buttons that match the type: join for
            // groups and pages, attend and maybe for events. The menu may not exist yet when the
            // first load ends; onCreateOptionsMenu then applies the same rules.
            if (group.is_member) {
                if( mInviteMenu != null && (!group.is_closed || group.is_admin) && !group.type.equals("page") )
                    mInviteMenu.setVisible(true);
                if (leaveCommunity != null) leaveCommunity.setVisible(true);
            } else {
                // Type strings are matched with contains, so groups and pages get the join button,
                // and events get attend and maybe.
                if (group.type.contains("group") || group.type.contains("page"))
                    vkGroupHeaderJoinButton.setVisibility(View.VISIBLE);
                if (group.type.contains("event")) {
                    vkGroupHeaderAttendButton.setVisibility(View.VISIBLE);
                    vkGroupHeaderMayAttendButton.setVisibility(View.VISIBLE);
                }
                vkGroupHeaderButtonsLayout.setVisibility(View.VISIBLE);
            }

            // can_post also enables the scroll-driven write button through mWriteButtonAllowShow.
            if( group.can_post ) {
                mWriteButtonAllowShow = true;
                mWriteButton.setVisibility(View.VISIBLE);
            }

            if (group.is_admin && blackListMenu != null) {
                blackListMenu.setVisible(true);
                mAddLink.setVisible(true);
            }

            // For closed communities join becomes a request; non-members also lose the write
            // button and the photo strip.
            if (group.is_closed) {
                vkGroupHeaderJoinButton.setText(context.getResources().getString(R.string.sendrequest));
                if (group.is_member == false) {
                    mWriteButton.setVisibility(View.GONE);
                    vkGroupHeaderPhotosLayout.setVisibility(View.GONE);
                }
            }

            DescriptionView descriptionView;

            // Text of one character or less counts as empty, so a one-letter description does not
            // create the card.
            if (group.description.length() > 1 || group.site.length() > 1) {
                descriptionView = new DescriptionView(context, getString(R.string.description));

                if (group.description.length() > 1)
                    descriptionView.addItem(null, group.description);

                if (group.site.length() > 1)
                    descriptionView.addItem(getString(R.string.site), group.site);

                descLayout.addView(descriptionView);
                vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // Joins the parts that are present with commas, address first. City and country are
            // used when their ids are above 0: address "Main St" with both set gives "Main St,
            // <city>, <country>".
            if (group.city > 0 || group.address.length() > 0 || group.country > 0) {
                descriptionView = new DescriptionView(context, getString(R.string.place));

                String s = "";

                if (group.address.length() > 0)
                    s = group.address;

                if (group.city > 0) {
                    if (s.length() > 0)
                        s = s + ", ";
                    s = s + group.cityName;
                }

                if (group.country > 0) {
                    if (s.length() > 0)
                        s = s + ", ";
                    s = s + group.countryName;
                }

                descriptionView.addItem(null, s);
                descLayout.addView(descriptionView);
                vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // Start and end times appear only when their value is above 0.
            if (group.start_date > 0 || group.end_date > 0) {
                descriptionView = new DescriptionView(context, getString(R.string.time));

                if (group.start_date > 0) {
                    descriptionView.addItem(getString(R.string.startsAt), helper.getDate(context, group.start_date, true).toString());
                }

                if (group.end_date > 0) {
                    descriptionView.addItem(getString(R.string.endsAt), helper.getDate(context, group.end_date, true).toString());
                }

                descLayout.addView(descriptionView);
                vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // The wiki page gets a dotted divider and a button that opens it for the community's
            // negative id.
            if (group.wiki_page.length() > 0) {
                ImageView dots = new ImageView(context);
                dots.setBackgroundResource(R.drawable.dotted);

                LinearLayout.LayoutParams pas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pas.setMargins(0, 0, 0, 0);
                dots.setLayoutParams(pas);
                des.addView(dots);

                Button button = new Button(context);
                button.setText(group.wiki_page);
                button.setBackgroundResource(R.drawable.imagebutton_selector);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
                button.setTextColor(context.getResources().getColor(R.color.text_primary));

                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

                button.setTypeface(tf, Typeface.ITALIC);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_WIKI_PAGE);
                        intent.putExtra("group_id", -group.gid);
                        intent.putExtra("title", group.wiki_page);
                        startActivity(intent);

                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(context, 48));
                button.setLayoutParams(params);
                des.addView(button);
                vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // The first three links are shown, and the fourth slot becomes a "more" button that
            // appends the rest and hides itself. With five links, three rows and the button are
            // shown, and a tap adds links four and five.
            if (group.links != null) {
                ImageView dts = new ImageView(context);
                dts.setBackgroundResource(R.drawable.dotted);
                LinearLayout.LayoutParams pass = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pass.setMargins(0, 0, 0, helper.dipToPixels(context, 8));
                dts.setLayoutParams(pass);
                des.addView(dts);

                for (int i = 0; i < group.links.size(); i++) {
                    if (i == 3) {
                        final Button button = new Button(context);
                        button.setText(getString(R.string.more));
                        button.setBackgroundResource(R.drawable.imagebutton_selector);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
                        button.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        button.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(context, 40));
                        button.setLayoutParams(params);

                        des.addView(button);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (int t = 3; t < group.links.size(); t++) {
                                    Link l = group.links.get(t);
                                    addLinkView(l, des);
                                }
                                button.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }

                    final Link l = group.links.get(i);

                    addLinkView(l, des);
                }

                vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
            }

            // When the big photo loads, a blurred copy fills the banner and a rounded copy becomes
            // the avatar; failures leave both as they were.
            imageLoader.loadImage(group.photo_big, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        secondaryProfilePhoto.setImageBitmap(Blur.fastblur(context, bitmap, Const.BLUR_RADIUS));
                        vkGroupHeaderAvatar.setImageBitmap(helper.getRoundedBitmap(bitmap));

                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            vkGroupHeaderName.setText(group.name);

            vkGroupHeaderStatus.setText(group.status);

            if (group.status.length() > 0)
                vkGroupHeaderStatus.setVisibility(View.VISIBLE);

            // The member count button appears only for a positive count and opens the members
            // list.
            if (group.members_count > 0) {
                View view = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

                TextView title = (TextView) view.findViewById(R.id.title);
                TextView counter = (TextView) view.findViewById(R.id.counter);

                title.setText(context.getResources().getString(R.string.members));
                counter.setText(String.valueOf(group.members_count));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (helper.isTablet(context))
                            intent = new Intent(context, FloatingActivity.class);
                        else
                            intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
                        intent.putExtra("gid", -uid);
                        intent.putExtra("as_admin", true);
                        intent.putExtra("GET_GROUP_USERS", true);
                        startActivity(intent);
                    }
                });

                sideButtonsLayout.addView(view);
            }

            View view = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView counter = (TextView) view.findViewById(R.id.counter);

            title.setText(context.getResources().getString(R.string.albums));
            // Zero counts are shown as a dash.
            counter.setText(group.albums_count != 0 ? String.valueOf(group.albums_count) : "-");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, MainFragmentActivity.class);
                    i.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
                    i.putExtra("uid", uid);
                    i.putExtra("is_admin", group.is_admin);
                    startActivity(i);
                }
            });
            sideButtonsLayout.addView(view);

            View au = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

            TextView audioTitle = (TextView) au.findViewById(R.id.title);
            TextView audioCounter = (TextView) au.findViewById(R.id.counter);

            audioTitle.setText(context.getResources().getString(R.string.music));
            audioCounter.setText(group.audios_count != 0 ? String.valueOf(group.audios_count) : "-");
            au.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
                    intent.putExtra("user_id", -group.gid);
                    startActivity(intent);
                }
            });
            sideButtonsLayout.addView(au);

            view = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

            title = (TextView) view.findViewById(R.id.title);
            counter = (TextView) view.findViewById(R.id.counter);

            title.setText(context.getResources().getString(R.string.videos));
            counter.setText(group.videos_count != 0 ? String.valueOf(group.videos_count) : "-");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, MainFragmentActivity.class);
                    i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
                    i.putExtra("uid", uid);
                    i.putExtra("is_admin", group.is_admin);
                    startActivity(i);
                }
            });
            sideButtonsLayout.addView(view);

            // Topics appear when there are any or when the user may create one.
            if (group.topics_count > 0 || group.can_create_topic) {
                view = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

                title = (TextView) view.findViewById(R.id.title);
                counter = (TextView) view.findViewById(R.id.counter);

                title.setText(context.getResources().getString(R.string.topics));
                counter.setText(String.valueOf(group.topics_count));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (!helper.isTablet(context))
                            intent = new Intent(context, MainFragmentActivity.class);
                        else
                            intent = new Intent(context, FloatingActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_TOPICS);
                        intent.putExtra("gid", -uid);
                        intent.putExtra("is_admin", group.is_admin);
                        intent.putExtra("can_create_topic", group.can_create_topic);
                        startActivity(intent);
                    }
                });
                sideButtonsLayout.addView(view);
            }

            // Documents appear when there are any or when the user may upload.
            if (group.docs_count > 0 || group.can_upload_doc) {
                view = context.getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);

                title = (TextView) view.findViewById(R.id.title);
                counter = (TextView) view.findViewById(R.id.counter);

                title.setText(context.getResources().getString(R.string.documents));
                counter.setText(group.docs_count != 0 ? String.valueOf(group.docs_count) : "-");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, MainFragmentActivity.class);
                        i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
                        i.putExtra("can_upload", group.can_upload_doc);
                        i.putExtra("uid", uid);
                        startActivity(i);
                    }
                });
                sideButtonsLayout.addView(view);
            }

            // Members of a page who cannot post directly may suggest instead.
            if (group.is_member && group.type.equals("page") && !group.can_post && mSuggestPost != null) {
                mSuggestPost.setVisible(true);
            }

        } catch (Exception ex) {
        }

        // Outside all and owner modes, only the back-to-all button is shown. Otherwise each button
        // appears only when its count is positive, with the count formatted into its text; the
        // suggested text differs for admins.
        if (mCurrentFilterMode != Const.FILTER_MODE_ALL && mCurrentFilterMode != Const.FILTER_MODE_OWNER) {
            postpButton.setVisibility(View.VISIBLE);
            postpButton.setText(getString(R.string.show_all_posts));
            suggButton.setVisibility(View.GONE);
        } else {
            if (group.suggestsCount > 0) {
                suggButton.setVisibility(View.VISIBLE);
                suggButton.setText(String.format(group.is_admin ? getString(R.string.show_suggestions) : getString(R.string.you_suggested_posts), group.suggestsCount));
            } else {
                suggButton.setVisibility(View.GONE);
            }

            if (group.postponedCount > 0) {
                postpButton.setVisibility(View.VISIBLE);
                postpButton.setText(String.format(getString(R.string.show_postponed), group.postponedCount));
            } else {
                postpButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates a link row into viewGroup, and a tap opens the link's address with ACTION_VIEW.
     * Admins get a remove button that drops the row at once and deletes the link in the
     * background, without waiting for the result.
     */
    public void addLinkView(final Link l, final ViewGroup viewGroup) {
        final View v = context.getLayoutInflater().inflate(R.layout.link_view_small, null);

        ImageView linkImage = (ImageView) v.findViewById(R.id.imageView);
        TextView text = (TextView) v.findViewById(R.id.textView);
        TextView linkText = (TextView) v.findViewById(R.id.linkTextView);
        ImageButton remove = (ImageButton) v.findViewById(R.id.remove);

        if( group.is_admin ) {
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewGroup.removeView(v);
                    new RemoveLink(l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            });
        }

        // Shows the description when present, the address otherwise.
        if (l.description != null) {
            linkText.setText(l.description);
        } else {
            linkText.setText(l.url);
        }
        text.setText(l.title);
        imageLoader.displayImage(l.image_src, linkImage);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(l.url));
                startActivity(i);
            }
        });

        viewGroup.addView(v);
    }

    /**
     * Leaves the group through the positive id uid * -1. On success the join buttons matching the
     * type come back, and for closed groups the wall rows are cleared.
     */
    class LeaveCommunity extends AsyncTask<Void, Void, Void> {

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                api.leaveGroup(uid * (-1));
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't leave community. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success) {
                try {
                    Toast.makeText(context, R.string.leftCommunity, Toast.LENGTH_SHORT).show();
                    if( group.is_closed ) {
                        adapter.clear();
                    }

                    if (group.type.contains("group") || group.type.contains("page"))
                        vkGroupHeaderJoinButton.setVisibility(View.VISIBLE);
                    if (group.type.contains("event")) {
                        vkGroupHeaderAttendButton.setVisibility(View.VISIBLE);
                        vkGroupHeaderMayAttendButton.setVisibility(View.VISIBLE);
                    }
                    vkGroupHeaderButtonsLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    helper.WriteError("Can't remove user from friends. " + ex.getMessage());
                }
            } else {
                Toast.makeText(context, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the join, attend or maybe request for the positive group id. onPostExecute checks both
     * success and requestresult.
     */
    class SendRequest extends AsyncTask<Void, Void, Void> {

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                requestresult = api.joinGroup(uid * (-1), mayAttend, null, null);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't send friend request. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A result of 1 shows the success message for the community type. The join buttons
                // are hidden and "leave" is shown only for a result of 1.
                if (requestresult == 1) {
                    if (group.type.contains("group") || group.type.contains("page"))
                        Toast.makeText(context, R.string.joinedCommunity, Toast.LENGTH_SHORT).show();
                    if (group.type.contains("event")) {
                        if (mayAttend) {
                            Toast.makeText(context, R.string.youMayAttend, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.youAttend, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // A failure or any result other than 1 shows an error and leaves the join buttons
                // in place.
                if (success == false || requestresult != 1) {
                    Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                vkGroupHeaderJoinButton.setVisibility(View.GONE);
                vkGroupHeaderAttendButton.setVisibility(View.GONE);
                vkGroupHeaderMayAttendButton.setVisibility(View.GONE);
                vkGroupHeaderButtonsLayout.setVisibility(View.GONE);
                // Shows the leave item for the new membership.
                leaveCommunity.setVisible(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads the next 15 posts after wallOffset for the current filter and appends them to the
     * adapter. It holds gettingwall for its run and calls runPendingFilter at the end.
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
        protected Void doInBackground(Void... params) {

            try {
                wmo = api.getWallMessages(uid, 15, wallOffset, mCurrentFilterMode);
                // The offset grows by the number of items returned, before any copy of the pinned
                // post is removed, so it follows the server's positions: offset 10 with 15
                // returned becomes 25.
                wallOffset += wmo.wallMessages.size();

            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get wall messages. " + ex.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    totalPostCount = wmo.totalMessagesCount;

                    for (int i = 0; i < wmo.wallMessages.size(); i++) {
                        WallMessage walm = wmo.wallMessages.get(i);
                        // A copy of the pinned post is dropped from the page. i steps back because
                        // remove shifts the next item into the same index.
                        if(walm.id == mFixedPostID && !walm.fixed) {
                            wmo.wallMessages.remove(walm);
                            i--;
                        }
                        else {
                            // A negative author id marks a community. Authors, signers and
                            // reposted owners get names and photos by matching ids against the
                            // profiles and groups of the same response, with communities matched
                            // as -gid.
                            if (walm.from_id < 0)
                                walm.isGroup = true;
                            for (int b = 0; b < wmo.users.size(); b++) {
                                User user = wmo.users.get(b);
                                if (walm.isGroup == false) {
                                    if (walm.from_id == user.uid) {
                                        walm.first_name = user.first_name;
                                        walm.last_name = user.last_name;
                                        walm.photo_medium_rec = user.photo_200;
                                        walm.mainUserOnline = user.online;
                                    }

                                }
                                if (walm.signer_id == user.uid) {
                                    walm.signerName = user.first_name + " " + user.last_name;
                                }
                                if ((walm.copy_owner_id > 0) && (walm.copy_owner_id == user.uid)) {
                                    walm.copy_owner_name = user.first_name + " " + user.last_name;
                                    walm.copy_photo = user.photo_200;
                                }
                            }

                            for (int b = 0; b < wmo.groups.size(); b++) {
                                Group wallGroup = wmo.groups.get(b);
                                if (walm.isGroup == true) {
                                    if (walm.from_id == -wallGroup.gid) {
                                        walm.first_name = wallGroup.name;
                                        walm.photo_medium_rec = wallGroup.photo;
                                    }

                                }
                                if ((walm.copy_owner_id < 0) && (walm.copy_owner_id == -wallGroup.gid)) {
                                    walm.group_name = wallGroup.name;
                                    walm.copy_photo = wallGroup.photo;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < wmo.wallMessages.size(); i++) {
                        adapter.add(wmo.wallMessages.get(i));
                    }
                }

                gettingwall = false;
                progressbar.setVisibility(View.GONE);
            } catch (Exception ex) {
                helper.WriteError("Can't set wall messages. " + ex.getMessage());
            }
            runPendingFilter();
        }
    }

    /**
     * Deletes a post behind a spinner that cannot be dismissed. Parameters are the post id, the
     * owner id and the adapter index; on success the row at that index is removed.
     */
    class RemovePost extends AsyncTask<Object, Void, Void> {
        long pid;
        long oid;
        int position;
        ProgressDialog dialog;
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
            pid = (Long) params[0];
            oid = (Long) params[1];
            position = (Integer) params[2];
            try {
                api.removeWallPost(pid, oid);
                success = true;
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog.cancel();
                if (success) {
                    adapter.remove(adapter.getItem(position));
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Calls getPhotos with -6L as passed, reverses the returned order and opens the viewer at the
     * first photo of the reversed list.
     */
    class GetAvatarsAndOpen extends AsyncTask<Object, Void, Void> {
        boolean success = true;
        ProgressDialog dialog;
        PhotoObject photos;

        ArrayList<String> photoURLs = new ArrayList<String>();
        ArrayList<String> photoUIDs = new ArrayList<String>();
        ArrayList<String> photoPIDs = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.plasewait));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                photos = api.getPhotos(uid, -6L, 0, null);
            } catch (Exception ex) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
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
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Full reload: one request for the group, the first wall page, photos and the pinned post,
     * followed by a rebuild of the header and a new adapter. Both the list and the banner are
     * hidden during the load and faded back in on success.
     */
    class GetInfo extends AsyncTask<Void, Void, Void> {

        boolean success = true;

        int fixedPostCount = 0;

        boolean blacklisted = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so another getData call in
            // the meantime is refused.
            gettingwall = true;
            mainListV.setVisibility(View.GONE);
            Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            secondaryProfilePhoto.setVisibility(View.GONE);
            secondaryProfilePhoto.startAnimation(fadeout);
            mainListV.startAnimation(fadeout);
            progressbar.setVisibility(View.VISIBLE);
            mainProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Maps the filter mode to the API's filter string; an unknown mode falls back to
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
                JSONObject response = api.executeGetGroup(uid, filter);
                if (response != null) {
                    if( response.has("error_code") ) {
                        int error_code = response.optInt("error_code");

                        // Error code 15 sets the blacklisted case, which onPostExecute shows as a
                        // message instead of the wall. Any error code counts as failure.
                        if( error_code == 15 ) {
                            blacklisted = true;
                        }

                        success = false;
                    } else {
                        JSONArray gr = response.optJSONArray("group");

                        if (gr != null)
                            if (gr.length() > 0) {
                                JSONObject o = (JSONObject) gr.get(0);
                                group = Group.parse(o);
                            }


                        JSONObject wal = response.optJSONObject("wall");
                        if (wal != null) {
                            // getJSONArray throws when items, profiles or groups is missing, and
                            // the outer catch turns that into a failed load.
                            JSONArray array = wal.getJSONArray("items");
                            ArrayList<WallMessage> wmessages = new ArrayList<WallMessage>();
                            int category_count = array.length();
                            for (int i = 0; i < category_count; i++) {
                                JSONObject o = (JSONObject) array.get(i);
                                WallMessage wm = WallMessage.parse(o);
                                wm.unparsedJSON = o.toString();
                                wmessages.add(wm);
                            }

                            JSONArray userarray = wal.getJSONArray("profiles");
                            ArrayList<User> usrs = new ArrayList<User>();
                            int userCount = userarray.length();
                            for (int i = 0; i < userCount; i++) {
                                JSONObject userObject = (JSONObject) userarray.get(i);
                                User u = User.parse(userObject);
                                usrs.add(u);
                            }

                            int totalCount = wal.optInt("count");
                            JSONArray groupsarray = wal.getJSONArray("groups");
                            ArrayList<Group> grps = new ArrayList<Group>();

                            int groupCount = groupsarray.length();

                            for (int j = 0; j < groupCount; j++) {
                                JSONObject groupObject = (JSONObject) groupsarray.get(j);
                                Group ggg = Group.parse(groupObject);
                                grps.add(ggg);
                            }
                            wmo = WallMessageObject.set(wmessages, usrs, grps, totalCount);
                        }
                        JSONObject ph = response.optJSONObject("photos");
                        if (ph != null) {
                            JSONArray array = ph.getJSONArray("items");
                            phs = api.parsePhotos(array);
                        }

                        JSONArray po = response.optJSONArray("fixed_post");
                        // Reset on every load, so a pin removed on the server stops filtering
                        // later pages.
                        mFixedPostID = -1;
                        if(po != null && po.length() > 0) {
                            JSONObject o = (JSONObject)po.get(0);
                            WallMessage fixed = WallMessage.parse(o);
                            fixed.unparsedJSON = o.toString();
                            fixed.fixed = true;
                            mFixedPostID = fixed.id;

                            fixedPostCount++;

                            // The pinned post is put at the front and marked fixed even when the
                            // wall page also contains it; onPostExecute removes that second copy.
                            if( wmo != null )
                                if( wmo.wallMessages != null )
                                    wmo.wallMessages.add(0, fixed);
                        }

                        // Counts default to 0 when the response leaves them out.
                        group.postponedCount = response.optInt("postponed_count", 0);
                        group.suggestsCount = response.optInt("suggests_count", 0);
                    }
                }
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't get wall messages. " + ex.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            gettingwall = false;
            try {
                // A blacklisted user sees only the message; the list stays hidden.
                if(blacklisted) {
                    mMessageTextView.setVisibility(View.VISIBLE);
                    mMessageTextView.setText(context.getString(R.string.you_are_in_blacklist));
                    progressbar.setVisibility(View.GONE);
                    mainProgressBar.setVisibility(View.GONE);
                } else {
                    if (success) {

                        // Header containers are emptied before setGroup appends to them, so a
                        // reload does not duplicate cards, counters or thumbnails.
                        vkGroupHeaderPhotoLayout.removeAllViews();

                        sideButtonsLayout.removeAllViews();
                        des.removeAllViews();

                        try {
                            // descLayout keeps its first child. The loop holds i at 1 (i++ then
                            // i--) and removes index 1 until one child is left, so four children
                            // lose three.
                            if (descLayout.getChildCount() >= 2) {
                                for (int i = 1; i < descLayout.getChildCount(); i++, i--) {
                                    descLayout.removeViewAt(i);
                                }
                            }
                        } catch (NullPointerException ex) {
                            helper.WriteError("Error " + ex.getMessage());
                        }

                        setGroup();
                        setPhotos();

                        // The pinned post was put at the front of the list by hand and is not part
                        // of the wall page, so it is not counted in the offset. For example, 10
                        // wall items plus a pinned post gives 11 messages and sets the offset to
                        // 10. The offset is computed before the duplicate of the pinned post is
                        // removed below, so that duplicate still counts as a consumed wall item.
                        wallOffset = wmo.wallMessages.size() - fixedPostCount;
                        totalPostCount = wmo.totalMessagesCount;
                        users = wmo.users;
                        groups = wmo.groups;

                        // Same duplicate removal and name matching as in GetMoreWall, applied to
                        // the first page including the pinned post.
                        for (int i = 0; i < wmo.wallMessages.size(); i++) {
                            WallMessage walm = wmo.wallMessages.get(i);
                            if(walm.id == mFixedPostID && !walm.fixed) {
                                wmo.wallMessages.remove(walm);
                                i--;
                            }
                            else {
                                if (walm.from_id < 0)
                                    walm.isGroup = true;
                                for (int b = 0; b < wmo.users.size(); b++) {
                                    User user = wmo.users.get(b);
                                    if (walm.isGroup == false) {
                                        if (walm.from_id == user.uid) {
                                            walm.first_name = user.first_name;
                                            walm.last_name = user.last_name;
                                            walm.photo_medium_rec = user.photo_200;
                                            walm.mainUserOnline = user.online;
                                        }

                                    }
                                    if (walm.signer_id == user.uid) {
                                        walm.signerName = user.first_name + " " + user.last_name;
                                    }
                                    if ((walm.copy_owner_id > 0) && (walm.copy_owner_id == user.uid)) {
                                        walm.copy_owner_name = user.first_name + " " + user.last_name;
                                        walm.copy_photo = user.photo_200;
                                    }
                                }

                                for (int b = 0; b < wmo.groups.size(); b++) {
                                    Group wallGroup = wmo.groups.get(b);
                                    if (walm.isGroup == true) {
                                        if (walm.from_id == wallGroup.gid * (-1)) {
                                            walm.first_name = wallGroup.name;
                                            walm.photo_medium_rec = wallGroup.photo;
                                        }

                                    }
                                    if ((walm.copy_owner_id < 0) && (walm.copy_owner_id == wallGroup.gid * (-1))) {
                                        walm.group_name = wallGroup.name;
                                        walm.copy_photo = wallGroup.photo;
                                    }
                                }
                            }
                        }

                        // gettingwall is also cleared at the start of onPostExecute, so a failed
                        // load does not leave GetMoreWall, getData and the upload receiver idle.
                        gettingwall = false;
                        // A new adapter is built on every full load; setAdapter replaces the old
                        // rows and starts again at the top.
                        adapter = new VkProfileMessagesAdapter(context, wmo.wallMessages, uid, helper.isTablet(context), context);
                        mainListV.setAdapter(adapter);
                        mainListV.setVisibility(View.VISIBLE);
                        Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in_without_scale);
                        mainListV.startAnimation(fadein);
                        secondaryProfilePhoto.setVisibility(View.VISIBLE);
                        secondaryProfilePhoto.startAnimation(fadein);
                    }

                    progressbar.setVisibility(View.GONE);
                    mainProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                helper.WriteError("Can't set wall messages. " + ex.getMessage());
            }
            runPendingFilter();
        }
    }

    /**
     * Publishes a suggested or postponed post by passing its id as the last argument of
     * createWallPost. On success the row at the given adapter index leaves the current list.
     */
    class AddPost extends AsyncTask<Object, Integer, String> {
        ProgressDialog dialog;
        boolean success = true;
        long post_id;
        int position;
        Long response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            post_id = (Long) params[0];
            position = (Integer) params[1];
            try {
                response = api.createWallPost(uid, null, null, null, null, null, post_id);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't add wall post. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (success == false) {
                    Toast.makeText(context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                } else {
                    adapter.remove(adapter.getItem(position));
                    Toast.makeText(context, R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Parameters are the owner id, post id, adapter index, comment, to-group flag and target group
     * id, in that order.
     */
    class RepostMessage extends AsyncTask<Object, Integer, Void> {
        Long a;
        private Long ui;
        private Long pi;
        private Long group_id;
        int itnmbr;
        String msg;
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
                a = api.repostWall(ui, pi, group_id, true, msg, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // a is null when the call threw. Only reposts to the user's own wall update the
                // row: the repost and like counts each rise by one unless already set, so 4
                // reposts become 5, and both flags are then true.
                if (a != null) {
                    if (adapter != null) {
                        if (!to_group) {
                            if (adapter.getItem(itnmbr).user_reposted == false)
                                adapter.getItem(itnmbr).repost_count += 1;
                            if (adapter.getItem(itnmbr).user_like == false)
                                adapter.getItem(itnmbr).like_count += 1;
                            adapter.getItem(itnmbr).user_reposted = true;
                            adapter.getItem(itnmbr).user_like = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    class SendMessage extends AsyncTask<Object, Void, Void> {
        Boolean success = true;
        String message;
        String photo_url;
        /**
         * This uid shadows the activity's uid and is the recipient user here.
         */
        Long uid;
        Long chat_id;
        ArrayList<String> attach;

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
                // The attachment list holds the single wall reference passed as photo_url.
                api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't send message. " + ex.getMessage());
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
     * Unpins a pinned post and pins any other, then reloads so the pinned post moves to the front.
     */
    class PinUnpinner extends AsyncTask<Object, Integer, Void> {
        boolean success;
        WallMessage mess;

        public PinUnpinner(WallMessage m) {
            mess = m;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {

            try {
                success = mess.fixed ? api.unpinPost(mess.owner_id, mess.id) : api.pinPost(mess.owner_id, mess.id);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success)
                getData();
        }
    }

    class InviteFriend extends AsyncTask<Object, Void, Void> {
        boolean success = false;

        /**
         * The invited user; it shadows the activity's uid, while group.gid names the community.
         */
        long uid;

        public InviteFriend(long uid) {
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... params) {

            try {
                if( group != null )
                    success = api.inviteFriend(group.gid, uid);
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if(success) {
                    Toast.makeText(context, getString(R.string.invitation_sent), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The row is already gone from the screen when this runs, and the result is not reported.
     */
    class RemoveLink extends AsyncTask<Void, Void, Void> {

        boolean success = true;
        Link link;

        public RemoveLink(Link link) {
            this.link = link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                success = api.deleteGroupLink(group.gid, link.id);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't remove link. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success) {

            }
        }
    }

    /**
     * Adds a link to the community and reloads the page on success so the new row appears.
     */
    class AddLink extends AsyncTask<Void, Void, Void> {

        boolean success = true;
        String title;
        String url;
        Link link;

        public AddLink(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int length = url.length();

                // Adds a trailing slash when missing, so "example.org" becomes "example.org/". An
                // empty address makes substring throw, which is caught and counts as failure.
                if( !url.substring(length-1, length).equals("/") )
                    url = url+"/";

                link = api.addGroupLink(group.gid, title, url);
            } catch (Exception ex) {
                success = false;
                helper.WriteError("Can't remove link. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success) {
                getData();
            }
        }
    }

    /**
     * Filters the friends list as the search text changes; the other two callbacks do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // friendsAdapter stays null until the loading thread in initViews finishes. Typing
                // before then throws and the exception is ignored; the text is applied once the
                // adapter is attached.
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
}
