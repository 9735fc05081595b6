/*
 * Hosts the main screen: a side-menu drawer that swaps one content fragment into the main
 * container, a right-hand drawer of friends with a search box, and a mini player bar driven by
 * broadcasts from the playback service. onCreate builds the action bar, the drawers, the listeners
 * and both receivers. It then either calls initVkontakte when stored accounts exist or starts
 * LoginActivity for a result. initVkontakte creates the Api client, starts GetMyInfo and shows the
 * news fragment. GetMyInfo fills static state in Account and Lounge on a worker thread, and its
 * onPostExecute rebuilds the side menu and the friends drawer on the UI thread. Binding the
 * billing service starts GetPurchaseInfo, which sets the premium flag and redraws the options
 * menu.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quavoto.views.CircularBitmapDrawable;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Counters;
import com.perm.kate.api.Group;
import com.perm.kate.api.NewsListItem;
import com.perm.kate.api.Product;
import com.perm.kate.api.ServiceMessage;
import com.perm.kate.api.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

import static com.quavoto.inhaler.Blur.fastblur;
import static com.quavoto.inhaler.helper.WriteDebug;
import static com.quavoto.inhaler.helper.WriteError;
import static com.quavoto.inhaler.helper.WriteInfo;
import static com.quavoto.inhaler.helper.launchGroupActivity;
import static com.quavoto.inhaler.helper.launchProfileActivity;

/**
 * Several AsyncTask inner classes read and write the fields below. Their onPreExecute and
 * onPostExecute run on the UI thread, while doInBackground only writes task-local fields or static
 * Account and Lounge state.
 */
public class MainActivity extends FragmentActivity {

    public static boolean exitPending;
    /**
     * Set in onCreate from whether the inflated layout contains the tablet drawer list. When true,
     * mDrawerToggle and mLeftDrawer are never assigned, so every use of them first checks this
     * flag.
     */
    public boolean tabletMode = false;
    ActionBar bar;
    Context context;
    Handler h;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. onDestroy unbinds only
     * while it is set.
     */
    IInAppBillingService mBillingService;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onStart checks for null before it
     * changes visibility.
     */
    MenuItem unlockPremiumMenu;

    ImageLoader imageLoader = ImageLoader.getInstance();

    public static final String PARAM_RESULT = "result";

    Api api;
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Busy flags for the background loads. They are set in onPreExecute and cleared in
     * onPostExecute, both on the UI thread. GetMyInfo and VkGetMyData share gettingMyData, so one
     * of them running blocks starting the other.
     */
    Boolean gettingCounters = false;
    Boolean gettingMyData = false;
    /**
     * True on a fresh launch. onCreate overwrites it from saved state and sets it to false at its
     * end. Fragments created by changeMainFragment during onCreate therefore get allowRefresh, and
     * later ones do not.
     */
    boolean firstStart = true;

    View sideheader;

    BroadcastReceiver br;

    PullToRefreshAttacher mPullToRefreshAttacher;

    /**
     * Kept in step by the drawer toggle callbacks and read back from the layout in onPostCreate.
     */
    boolean isDrawerOpened;

    /**
     * Fragment switch deferred by a side-menu click until the left drawer finishes closing.
     * onDrawerClosed posts it once and then clears it.
     */
    Runnable mPendingRunnable;

    /**
     * Created during construction on the UI thread, so anything posted to it runs on the main
     * looper.
     */
    Handler mHandler = new Handler();

    DrawerLayout mDrawerLayout;
    private ListView mRightList;
    private ListView mDrawerList;
    SidemenuAdapter sidemenuAdapter;
    VkDialogsAdapter dialogsAdapter;
    /**
     * Holds the section code (0 to 9) last passed to setSideMenuItemSelected, not an adapter
     * position.
     */
    int mCurrentSelectedSideMenuItem = 0;

    /**
     * Rebuilt on a worker thread by each initFriendsMenu call, as a copy of Account.vkFriends
     * sorted online-first.
     */
    ArrayList<User> mFriends;

    ContactsArrayAdapter friendsAdapter;

    TextView myName, lastName, title, artist;
    ImageView myAvatar, lastImage, cover;
    ImageView backgroundHeader;
    View lastView;
    View playerControls;

    /**
     * Written by the worker thread in setBlurredImage and read by that method's handler on the UI
     * thread.
     */
    Bitmap mSidemenuBitmap;

    ImageButton changeAccButton;

    Typeface tf;

    VkNewsfeedFragment vkNewsfeedFragment;
    DocumentsFragment vkDocumentsFragment;
    VkDialogsFragment vkDialogsFragment;
    VkVideosFragment vkVideosFragment;
    VkProfileFragment vkProfileFragment;

    VkFriendsMainFragment vkFriendsMainFragment;
    VkFeedbackFragment vkFeedbackFragment;
    VkBookmarksFragment vkBookmarksFragment;
    VkGroupsFragment vkGroupsFragment;
    VkMusicMainPagerFragment vkMusicMainPagerFragment;

    /**
     * Returns the single attacher created in onCreate; it is null before onCreate runs.
     */
    PullToRefreshAttacher getPullToRefreshAttacher() {
        return mPullToRefreshAttacher;
    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
            }
        };
        return result;
    }

    /**
     * Handles intents re-delivered to this running activity. An EXIT extra ends the process. A
     * positive user_id switches to that account and reinitializes everything. Otherwise the extras
     * pick a fragment to show.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {

            boolean exit = extras.getBoolean("EXIT", false);
            if (exit){
                System.exit(0);
                finish();
            }

            // getLong returns 0 when the extra is absent, so intents without a user id take the
            // fragment branch.
            long someUserId = extras.getLong("user_id");
            if (someUserId <= 0){

                Bundle b = new Bundle();
                // A missing fragmentCode reads as 0. If no case in changeMainFragment matches it,
                // the current fragment stays and only the fade-in replays.
                int fragmentCode = extras.getInt("fragmentCode");
                b.putInt("fragmentCode", fragmentCode);

                boolean goToRequests = extras.getBoolean("requestsTab", false);
                b.putBoolean("requestsTab", goToRequests);

                changeMainFragment(b, false);
            }
            else{
                // This branch needs a positive id, so the -1 default is never used here.
                Lounge.currentVkUserID = extras.getLong("user_id", -1);
                initVkontakte();
                // initVkontakte has already started the profile request. This call refreshes the
                // drawer header right away from whatever Account holds after Account.init.
                setSideMenuVK();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Prefs are re-read on every focus gain, so a fullscreen setting changed in another screen
     * takes effect when the user returns.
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
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Runs on every return to the foreground. It refreshes the side menu and premium item, handles
     * an account switch made elsewhere, applies the friends-drawer preference, syncs the mini
     * player with the playback service and refreshes account data when it is stale.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Paired with the decrement in onStop. It counts this activity while it is started.
        Counter.ACTIVITIES_COUNT++;

        helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));

        // startService on an already running service only delivers another start request, so
        // calling it on every onStart does not create a second instance.
        Intent in = new Intent(this, LongPollService.class);
        startService(in);

        if (sidemenuAdapter != null) {
            sidemenuAdapter.notifyDataSetChanged();
        }

        if (unlockPremiumMenu != null) {
            unlockPremiumMenu.setVisible(!Lounge.isPremium);
        }

        // When the account switch left no current user id, the login screen is started with
        // REQUEST_LOGIN and onActivityResult finishes the setup.
        if (Lounge.accountChanged) {
            if (Lounge.currentVkUserID != 0) {
                initVkontakte();
                Lounge.accountChanged = false;
            } else {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }

        }

        // With the friends-list preference off, the right drawer is locked closed, so neither a
        // swipe nor openDrawer shows it.
        if (mRightList != null) {
            if (!Prefs.friendsList) {
                mDrawerLayout.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer
                );
            } else {
                mDrawerLayout.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer
                );
            }
        }

        // The switch-account button only makes sense with at least two stored accounts.
        if (Lounge.vkUsers.size() > 1) {
            changeAccButton.setVisibility(View.VISIBLE);
        } else {
            changeAccButton.setVisibility(View.GONE);
        }

        // The bar and its shadow are shown or hidden together. When playback is active,
        // helper.requestUpdateAudioUI is also called so the bar's title, artist and button state
        // can be refreshed.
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

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long timestamp = prefs.getLong("online_timestamp", 0);

        // 400000 ms is 6 minutes 40 seconds. A stored 0 (first run) always passes. GetMyInfo and
        // SetMeOnline write the timestamp on success. Example: last refresh at 10:00:00, back in
        // the foreground at 10:05:00 means no request, and at 10:07:00 a new GetMyInfo starts.
        if (System.currentTimeMillis() - timestamp >= 400000L) {
            // When onStart follows onCreate, the GetMyInfo started by initVkontakte has already
            // set gettingMyData in its onPreExecute, which runs synchronously inside
            // executeOnExecutor. That blocks a second request here.
            if (!gettingMyData) {
                GetMyInfo sur = new GetMyInfo();
                sur.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
            }
        }

        // The flag is set outside this screen. Birthdays are reparsed and the menu redrawn once,
        // then the flag is reset so the next onStart skips this work.
        if (Lounge.mSideMenuSettingsChanged) {
            Account.parseFriendsForBirthdays(context);
            setSideMenuVK();
            Lounge.mSideMenuSettingsChanged = false;
        }
    }

    /**
     * Undoes the onStart increment and records when the app went to the background.
     */
    @Override
    public void onStop() {
        super.onStop();

        Counter.ACTIVITIES_COUNT -= 1;

        helper.saveBackgroundEnteringTime(this);
    }

    /**
     * Both receivers were registered in onCreate and must be unregistered here. Otherwise the
     * activity leaks them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(br);
        this.unregisterReceiver(playerBroadcastReceiver);

        // Persists the dialogs held in Account so a later launch can start from them.
        Account.saveDialogsToDataBase(this);

        if (mBillingService != null) {
            this.unbindService(mBillingServiceConn);
        }
    }

    /**
     * Runs after onCreate. The action bar title is restored here because the fragment manager
     * brings back the fragment itself, while the title set in changeMainFragment is not kept.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        resumed = savedInstanceState.getBoolean("resumed");

        firstStart = savedInstanceState.getBoolean("firstStart");

        // An absent title key yields null, which clears the bar title.
        bar.setTitle(savedInstanceState.getString("title"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /** Workaround for bug 19917 */
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // Read back in onCreate, before it is used there, because onRestoreInstanceState runs only
        // after onCreate.
        outState.putBoolean("firstStart", firstStart);

        CharSequence title = bar.getTitle();

        // Only a non-null title is stored. onRestoreInstanceState then reads null and clears the
        // bar title.
        if (title != null) {
            outState.putString("title", title.toString());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Read from saved state in onRestoreInstanceState.
     */
    Boolean resumed = false;

    /**
     * The connection's callbacks run on the UI thread. Connecting wraps the binder and starts a
     * purchase check. Disconnecting clears the field so onDestroy skips unbinding.
     */
    ServiceConnection mBillingServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBillingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WriteInfo("Billing service connected");
            mBillingService = IInAppBillingService.Stub.asInterface(service);
            // GetPurchaseInfo holds this activity and the service object it was given, and does
            // the IPC call off the UI thread.
            new GetPurchaseInfo(MainActivity.this, mBillingService).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
        }
    };
    /**
     * Always shown or hidden together with the player bar.
     */
    ImageView playerShadow;


    /**
     * The order matters. Views, drawers and receivers must exist before initVkontakte and
     * changeMainFragment touch them, and firstStart must be restored before it picks between
     * account setup and rebuilding only the friends drawer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
        }

        // The material-style flag picks the layout. Later branches on the same flag choose the
        // drawer icon, the header tint and the header blur.
        setContentView(Lounge.mAllowLStyle ? R.layout.activity_main_material : R.layout.activity_main);

        // The one-time dialog is gated by a preference that is committed right after show(), so it
        // counts as shown even if the user dismisses it without pressing the button.
        if (Lounge.betaVersion) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean outOfBetaDialogShowed = prefs.getBoolean("out_of_beta_dialog_showed", false);

            if (!outOfBetaDialogShowed) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(R.string.out_of_beta_dialog_title));
                b.setMessage(getString(R.string.out_of_beta_dialog));
                b.setPositiveButton(getString(R.string.donload_on_google_play), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quavoto.kabatabodaka")));
                    }
                });
                b.show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("out_of_beta_dialog_showed", true);
                editor.commit();
            }

            // Separately from the dialog, a notification is re-posted no more often than the
            // period below.
            long notificationShowedDate = prefs.getLong("out_of_beta_notif_date", 0);
            long currentTime = System.currentTimeMillis();
            // 1000*60*60*24*4 = 345,600,000 ms, four days. It fits in an int because it is below
            // 2,147,483,647, so the int multiplication does not overflow.
            long period = 1000 * 60 * 60 * 24 * 4;

            // Example: posted at day 0 and opened on day 3, nothing happens. Opened on day 5, the
            // difference is at least four days, so it is posted again and the stored date moves to
            // day 5.
            if (notificationShowedDate == 0 || currentTime - notificationShowedDate >= period) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quavoto.kabatabodaka"));
                // Request code 0 and no flags. Tapping the notification opens the same link as the
                // dialog button.
                PendingIntent contentIntent = PendingIntent.getActivity(this,
                        0, notificationIntent,
                        0);

                Notification.Builder mBuilder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(getString(R.string.out_of_beta_dialog_title))
                        .setContentTitle(getString(R.string.out_of_beta_dialog_title))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setContentText(getString(R.string.out_of_beta_notification));
                // BigTextStyle lets the expanded notification show the full message, with the app
                // name as summary.
                Notification n = new Notification.BigTextStyle(mBuilder).bigText(getString(R.string.out_of_beta_notification)).setSummaryText(getString(R.string.app_name)).build();

                // A fixed notification id makes a repeat post replace the earlier one instead of
                // adding another.
                nm.notify(970970, n);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("out_of_beta_notif_date", currentTime);
                editor.commit();
            }
        }

        // Restored here because it is read below, before onRestoreInstanceState would run.
        if (savedInstanceState != null) {
            firstStart = savedInstanceState.getBoolean("firstStart");
        }

        // Now create a PullToRefreshAttacher to attach Views, and pull events

        mPullToRefreshAttacher = PullToRefreshAttacher.get(this);

        // One texture bitmap backs both the pull-to-refresh header and the action bar, each
        // through its own BitmapDrawable. The progress bar uses the theme's dark color.
        Bitmap abTexture = Lounge.mTheme.getActionBarBitmap();
        ((DefaultHeaderTransformer)mPullToRefreshAttacher.getHeaderTransformer())
                .setProgressBarColor(Lounge.mTheme.mDarkenColor);
        ((DefaultHeaderTransformer)mPullToRefreshAttacher.getHeaderTransformer())
                .setContentLayoutBackgroundDrawable(new BitmapDrawable(getResources(), abTexture));
        BitmapDrawable bd = new BitmapDrawable(getResources(), abTexture);

        bar = getActionBar();
        bar.setBackgroundDrawable((Drawable) bd);

        h = new Handler();

        tf = Typeface.createFromAsset(getAssets(), "fonts/ROBOTO-LIGHT.TTF");

        Prefs.getPrefs();

        mActionBarShadow = findViewById(R.id.action_bar_shadow);

        mainFragHolder = findViewById(R.id.mainfrag);

        // Without a current account, the account-restore or login branch below must run even for a
        // recreated activity.
        if (Lounge.currentVkUserID == 0) {
            firstStart = true;
        }

        fTrans = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());

        //tablet mode
        tabletMode = findViewById(R.id.tablet_left_drawer) != null;

        // On phones the home button toggles the drawer. The tablet layout shows the menu list
        // permanently, so home and up are turned off.
        if (!tabletMode) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        } else {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setHomeButtonEnabled(false);
        }
        if (!Lounge.mAllowLStyle) {
            bar.setIcon(R.drawable.abs_logo);
        }

        context = this;

        // The header is inflated without a parent and then attached to the placeholder. The whole
        // placeholder acts as a button to the user's own profile.
        sideheader = getLayoutInflater().inflate(R.layout.side_menu_header, null);

        changeAccButton = (ImageButton) sideheader.findViewById(R.id.sideMenuHeaderButton);
        // Not focusable, so the button does not take focus from the header row it sits in.
        changeAccButton.setFocusable(false);

        myName = (TextView) sideheader.findViewById(R.id.sidemenuheaderText);
        lastName = (TextView) sideheader.findViewById(R.id.lastName);
        lastImage = (ImageView) sideheader.findViewById(R.id.lastImage);
        lastView = sideheader.findViewById(R.id.lastfmLayout);

        myAvatar = (ImageView) sideheader.findViewById(R.id.sidemenuheaderImage);

        backgroundHeader = (ImageView) sideheader.findViewById(R.id.headerBackground);

        // MULTIPLY darkens the header image channel by channel. 150 scales each channel by about
        // 150/255 = 0.59, and 75 by about 0.29. Example: a white pixel becomes (150,150,150) or
        // (75,75,75).
        if (Lounge.mAllowLStyle) {
            backgroundHeader.setColorFilter(Color.rgb(150, 150, 150),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            backgroundHeader.setColorFilter(Color.rgb(75, 75, 75),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        mLeftDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.leftHeaderPlaceholder);
        mLeftDrawerHeaderPlaceholder.addView(sideheader);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Only the phone layout gets the shadow, the left drawer container and the toggle. The
        // tablet branch just finds its always-visible list.
        if (!tabletMode) {
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            mLeftDrawer = (ViewGroup) findViewById(R.id.left);

            int drawerIndicatorRes = Lounge.mAllowLStyle ? R.drawable.nav_drawer_indicator : R.drawable.indicator;

            mDrawerToggle = new ActionBarDrawerToggle(
                    this,
                    mDrawerLayout, /* DrawerLayout object */
                    drawerIndicatorRes,  /* nav drawer image to replace 'Up' caret */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                // The deferred fragment switch runs only after the drawer has fully closed.
                // Nulling it after posting stops a later close from replaying it.
                @Override
                public void onDrawerClosed(View view) {
                    invalidateOptionsMenu();
                    isDrawerOpened = false;

                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                }

                // Opening the drawer hides the soft keyboard when a view has focus, such as a text
                // field in the current fragment.
                @Override
                public void onDrawerOpened(View drawerView) {
                    invalidateOptionsMenu();
                    isDrawerOpened = true;

                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = MainActivity.this.getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            };
            // The toggle must be the drawer's listener so it receives the open and close callbacks
            // above and animates the indicator.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

        } else {
            mDrawerList = (ListView) findViewById(R.id.tablet_left_drawer);
        }

        mRightDrawer = (ViewGroup) findViewById(R.id.rightDrawer);
        mRightList = (ListView) findViewById(R.id.right_drawer_list_view);

        // The item comes from the adapter at the clicked position, so it matches the filtered
        // list. The drawer starts closing at once and the profile opens 300 ms later.
        mRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final User us = (User)mRightList.getItemAtPosition(i);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchProfileActivity(context, us.uid);
                    }
                }, 300);
                mDrawerLayout.closeDrawer(mRightDrawer);
            }
        });

        // Typing in the search box filters the friends adapter through textWatcher.
        mRightDrawerEditText = (EditText) findViewById(R.id.rightDrawerSearchEditText);
        mRightDrawerEditText.addTextChangedListener(textWatcher);

        changeAccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccount();
            }
        });

        mLeftDrawerHeaderPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.launchProfileActivity(context, Account.user_id);
            }
        });

        // Maps the clicked row's type string to a fragment code. Music uses the code stored in
        // Account.mCurrentAudiosMode. Search, birthday and upcoming_event open other screens, and
        // a divider does nothing. launched stops the fragment switch for all of these. A null item
        // or an unknown type leaves the bundle empty, so the code reads as 0.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView, View view, int i, long l) {

                SidemenuListItem smli = sidemenuAdapter.getItem(i);

                final Bundle b = new Bundle();

                Boolean launched = false;

                if (smli != null) {

                    if (smli.type.equals("friends")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
                    } else if (smli.type.equals("photos")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_ALBUMS_LIST);
                    } else if (smli.type.equals("videos")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_VIDEOS);
                    } else if (smli.type.equals("music")) {
                        b.putInt("fragmentCode", Account.mCurrentAudiosMode);
                    } else if (smli.type.equals("messages")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
                    } else if (smli.type.equals("newsFeed")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_NEWS);
                    } else if (smli.type.equals("feedback")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_VK_FEEDBACK);
                    } else if (smli.type.equals("groups")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_VKGROUPS);
                    } else if (smli.type.equals("bookmarks")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_VK_BOOKMARKS);
                    } else if (smli.type.equals("documents")) {
                        b.putInt("fragmentCode", Const.FRAGMENT_CODE_DOCUMENTS);
                    } else if (smli.type.equals("search")) {

                        // Search opens in its own activity, so the checked row is set back to the
                        // section still shown here.
                        Intent intent = new Intent(MainActivity.this, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                        startActivity(intent);

                        launched = true;

                        setSideMenuItemSelected(mCurrentSelectedSideMenuItem);
                    } else if (smli.type.equals("birthday")) {
                        launchProfileActivity(context, smli.some_id);
                        launched = true;
                    } else if (smli.type.equals("divider")) {
                        launched = true;
                    } else if (smli.type.equals("upcoming_event")) {
                        launchGroupActivity(context, smli.some_id);
                        launched = true;
                    }
                }

                // The tablet list has no drawer to close, so the fragment is swapped at once.
                if (tabletMode) {
                    if (!launched) {
                        changeMainFragment(b, true);
                    }
                } else {
                    // Phones fade the content out over 150 ms and hide it. The switch waits in
                    // mPendingRunnable until onDrawerClosed. changeMainFragment then shows the
                    // container again and fades it in over 200 ms.
                    if (!launched) {

                        AlphaAnimation anim = new AlphaAnimation(1, 0);
                        anim.setDuration(150);

                        mainFragHolder.startAnimation(anim);
                        mainFragHolder.setVisibility(View.GONE);

                        mPendingRunnable =
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        changeMainFragment(b, true);
                                    }
                                };
                        mDrawerLayout.closeDrawer(mLeftDrawer);
                    }
                }

            }

        });

        // A long press opens the same section in a separate MainFragmentActivity. Per-user
        // sections get the own user id, as "uid" or, for music, "user_id". Divider returns false
        // so the long press is not consumed, and upcoming_event is consumed without opening
        // anything. A null item or an unknown type still starts the activity, but with no
        // "fragment" extra.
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
                        launchProfileActivity(context, smli.some_id);
                        return true;
                    } else if (smli.type.equals("divider")) {
                        return false;
                    } else if (smli.type.equals("upcoming_event")) {
                        return true;
                    }
                }
                startActivity(intent);
                return true;
            }
        });

        // Listens for the app's own broadcast action. The kind of update is carried in a string
        // extra, and only the counters update is handled by redrawing the side menu.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String extra = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
                if (extra.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
                    updateSideMenuCounters();
                }
            }
        };
        // The receiver stays registered from onCreate to onDestroy, so it also fires while the
        // activity is stopped.
        IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
        registerReceiver(br, intFilt);

        playPause = (ImageButton) findViewById(R.id.play);

        // Play and pause go to the playback service as a start request. The button icon changes
        // later, when playerBroadcastReceiver gets the service's update.
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(context, AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
                startService(in);
            }
        });

        title = (TextView)findViewById(R.id.title);
        artist = (TextView)findViewById(R.id.artist);
        cover = (ImageView)findViewById(R.id.cover);
        playerShadow = (ImageView)findViewById(R.id.playerShadow);
        player = findViewById(R.id.playerControls);

        playerControls = findViewById(R.id.controls);
        // Tapping the track area asks the playback service to open the full player.
        playerControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
                context.startService(in);
            }
        });

        // Both icons are loaded once here and captured by the receiver below, so no resource
        // lookup happens per broadcast.
        Drawable pauseDr = getResources().getDrawable(R.drawable.av_pause);
        Drawable playDr = getResources().getDrawable(R.drawable.av_play);

        // Handles two broadcasts from the playback service. An "updateui" broadcast refreshes the
        // texts, the cover and the play or pause icon from playerIsPlaying. A prepare broadcast
        // sets the texts and cover and shows the pause icon while a track starts, and leaves
        // visibility alone.
        playerBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getStringExtra("action");
                if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {

                    // The bar is shown first. The check below hides it again if the service is no
                    // longer active, so the final visibility follows AudioPlaybackService.active.
                    player.setVisibility(View.VISIBLE);
                    playerShadow.setVisibility(View.VISIBLE);

                    Audio audio = intent.getParcelableExtra("audio");
                    boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);

                    title.setText(audio.title);
                    artist.setText(audio.artist);

                    if (playerIsPlaying) {
                        playPause.setImageDrawable(pauseDr);
                    } else {
                        playPause.setImageDrawable(playDr);
                    }

                    if (AudioPlaybackService.active) {
                        player.setVisibility(View.VISIBLE);
                        playerShadow.setVisibility(View.VISIBLE);
                    } else {
                        player.setVisibility(View.GONE);
                        playerShadow.setVisibility(View.GONE);
                    }

                    // The cover is loaded asynchronously by the image loader into the view.
                    imageLoader.displayImage(audio.image_url, cover);
                } else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {

                    Audio audio = intent.getParcelableExtra("audio");

                    title.setText(audio.title);
                    artist.setText(audio.artist);
                    playPause.setImageDrawable(pauseDr);

                    imageLoader.displayImage(audio.image_url, cover);
                }

            }

        };
        IntentFilter ifl = new IntentFilter("com.quavoto.inhaler.music.broadcast");
        this.registerReceiver(playerBroadcastReceiver, ifl);

        // A fresh start restores stored accounts when none is current, then sets up the Api
        // client, or asks for a login if no account exists. A recreated activity only rebuilds the
        // friends drawer, because its fragment comes back from saved state.
        if (firstStart) {
            if (Lounge.currentVkUserID == 0) {
                Lounge.restore(this);
            }

            if (Lounge.vkUsers.size() > 0) {
                initVkontakte();
            } else {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }

        } else {
            initFriendsMenu();
        }

        // Fills the drawer header when currentSN is 0 and an account is selected, which covers the
        // recreated path where initVkontakte was not called.
        if (Lounge.currentSN == 0 && Lounge.currentVkUserID != 0) {
            setSideMenuVK();
        }

        // From this point changeMainFragment no longer marks new fragments with allowRefresh.
        firstStart = false;


        // First attempt, not forced. registerGCM retries by itself on IOException.
        registerGCM(context, 0, false);
        // The billing service intent is made explicit by naming its package, since the platform
        // rejects implicit service bindings from Android 5.0 on. BIND_AUTO_CREATE starts the
        // service if needed, and the connection callback does the rest.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mBillingServiceConn, Context.BIND_AUTO_CREATE);

        showHideActionBarShadow();

        // Shows the release notes once per new versionCode. The stored version is written only
        // when OK is pressed, so a dialog dismissed another way reappears on the next launch.
        // Example: stored 0 after install and versionCode 12 means the dialog is shown. After OK,
        // 12 is stored and it stays hidden until versionCode 13.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final int ver = pInfo.versionCode;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final int lastVer = prefs.getInt("version", 0);

            if (ver > lastVer) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.whats_new_title));
                builder.setMessage(getString(R.string.whats_new));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //noinspection ResultOfMethodCallIgnored
                        prefs.edit().putInt("version", ver).commit();
                    }
                });
                builder.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            WriteError("Error loading package version: " + e.getMessage());
        }

    }

    /**
     * Home toggles the left drawer on phones and is consumed without action on tablets. Unlock
     * premium opens the dialog and then falls through, so its return value comes from the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!tabletMode) {
                    if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
                        mDrawerLayout.closeDrawer(mLeftDrawer);
                    } else {
                        mDrawerLayout.openDrawer(mLeftDrawer);
                    }
                }
                break;
            case R.id.action_settings:
                Intent settingsActivity = new Intent(context, Preferences.class);
                startActivity(settingsActivity);
                break;
            case R.id.unlock_premium:
                PremiumUnlocker.showUnlockDialog(this);
                // falls through to the default handling
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * The toggle's indicator state is synced only after onRestoreInstanceState, so it matches a
     * drawer that was open before recreation. Tablets have no toggle, hence the check.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!tabletMode) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }
        // isDrawerOpened is read from the layout because the toggle callbacks do not fire for a
        // drawer state restored by the system.
        isDrawerOpened = mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Last bundle given to changeMainFragment.
     */
    Bundle parameters;

    /**
     * Each matched case creates a new fragment, sets its arguments before the commit and replaces
     * the main container without a back stack. It then sets the bar title and the checked
     * side-menu row. commitAllowingStateLoss is used because this can run from the deferred drawer
     * runnable or from onActivityResult, after state may already be saved.
     */
    public void changeMainFragment(Bundle b, Boolean allowFade) {
        // Resumes the image loader in case the previous fragment had paused it.
        imageLoader.resume();

        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

        // Stops any pull-to-refresh indicator still spinning for the fragment being replaced.
        mPullToRefreshAttacher.setRefreshComplete();
        int fr = b.getInt("fragmentCode");
        parameters = b;
        // Stored before showHideActionBarShadow, which reads Account.currentFragment to pick the
        // shadow.
        Account.currentFragment = fr;

        showHideActionBarShadow();

        switch (fr) {
            case Const.FRAGMENT_CODE_FRIENDS:
                vkFriendsMainFragment = new VkFriendsMainFragment();
                fTrans.replace(R.id.mainfrag, vkFriendsMainFragment);
                vkFriendsMainFragment.setArguments(b);
                // The commit only schedules the transaction, so user_id and allowRefresh set just
                // after still reach the fragment before it is attached.
                fTrans.commitAllowingStateLoss();
                vkFriendsMainFragment.user_id = Account.user_id;
                // Only the first fragment shown during onCreate gets allowRefresh, because
                // firstStart is false afterwards.
                if (firstStart) {
                    vkFriendsMainFragment.allowRefresh = true;
                }

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                bar.setTitle(R.string.friends);

                setSideMenuItemSelected(0);

                break;
            case Const.FRAGMENT_CODE_MYPROFILE:

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                vkProfileFragment = new VkProfileFragment();
                fTrans.replace(R.id.mainfrag, vkProfileFragment);

                Bundle bundle = new Bundle();
                bundle.putLong("uid", Account.user_id);
                bundle.putBoolean("myProfile", true);
                vkProfileFragment.setArguments(bundle);
                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.myprofile);
                // The profile has no side-menu row, so the currently checked row is unchecked
                // instead.
                mDrawerList.setItemChecked(mDrawerList.getCheckedItemPosition(), false);

                break;
            case Const.FRAGMENT_CODE_MESSAGES:
                vkDialogsFragment = new VkDialogsFragment();
                fTrans.replace(R.id.mainfrag, vkDialogsFragment);
                fTrans.commitAllowingStateLoss();

                if (firstStart) {
                    vkDialogsFragment.allowRefresh = true;
                }

                bar.setTitle(R.string.dialogs);

                setSideMenuItemSelected(4);

                break;
            case Const.FRAGMENT_CODE_DOCUMENTS:

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                vkDocumentsFragment = new DocumentsFragment();
                fTrans.replace(R.id.mainfrag, vkDocumentsFragment);

                Bundle argums = new Bundle();
                argums.putLong("uid", Account.user_id);
                argums.putBoolean("can_upload", true);
                vkDocumentsFragment.setArguments(argums);
                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.documents);

                setSideMenuItemSelected(9);

                break;
            // The news case sets no bar title here.
            case Const.FRAGMENT_CODE_NEWS:
                vkNewsfeedFragment = new VkNewsfeedFragment();
                fTrans.replace(R.id.mainfrag, vkNewsfeedFragment);
                fTrans.commitAllowingStateLoss();

                setSideMenuItemSelected(5);

                break;
            case Const.FRAGMENT_CODE_VIDEOS:
                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);
                vkVideosFragment = new VkVideosFragment();
                fTrans.replace(R.id.mainfrag, vkVideosFragment);

                Bundle b2 = new Bundle();
                b2.putLong("uid", Account.user_id);
                b2.putBoolean("myProfile", true);
                vkVideosFragment.setArguments(b2);

                fTrans.commitAllowingStateLoss();

                bar.setTitle(R.string.videos);

                setSideMenuItemSelected(2);

                break;
            case Const.FRAGMENT_CODE_VKGROUPS:

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);
                vkGroupsFragment = new VkGroupsFragment();
                fTrans.replace(R.id.mainfrag, vkGroupsFragment);

                Bundle bs = new Bundle();
                bs.putLong("uid", Account.user_id);
                vkGroupsFragment.setArguments(bs);

                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.groups);
                setSideMenuItemSelected(7);

                break;
            case Const.FRAGMENT_CODE_ALBUMS_LIST:
                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                bar.setTitle(R.string.albums);

                Bundle args = new Bundle();
                VkPhotoAlbumsListFragment vkPhotoAlbumsListFragment = new VkPhotoAlbumsListFragment();

                // aid 0 together with myPhotoTags and the own uid are the arguments for the albums
                // list.
                args.putBoolean("myPhotoTags", true);
                args.putLong("uid", Account.user_id);
                args.putLong("aid", 0);

                vkPhotoAlbumsListFragment.setArguments(args);

                fTrans.replace(R.id.mainfrag, vkPhotoAlbumsListFragment);
                fTrans.commitAllowingStateLoss();
                setSideMenuItemSelected(1);

                break;
            case Const.FRAGMENT_CODE_VK_FEEDBACK:

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                vkFeedbackFragment = new VkFeedbackFragment();
                fTrans.replace(R.id.mainfrag, vkFeedbackFragment);
                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.feedback);
                setSideMenuItemSelected(6);

                break;
            case Const.FRAGMENT_CODE_VK_BOOKMARKS:

                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setDisplayShowTitleEnabled(true);

                vkBookmarksFragment = new VkBookmarksFragment();
                fTrans.replace(R.id.mainfrag, vkBookmarksFragment);
                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.bookmarks);
                setSideMenuItemSelected(8);

                break;
            // The four music codes all check the music row, index 3, whichever music page is
            // shown.
            case Const.FRAGMENT_CODE_VK_MUSIC_MAIN:

                vkMusicMainPagerFragment = new VkMusicMainPagerFragment();
                fTrans.replace(R.id.mainfrag, vkMusicMainPagerFragment);
                Bundle bb = new Bundle();
                bb.putLong("user_id", Account.user_id);
                vkMusicMainPagerFragment.setArguments(bb);
                fTrans.commitAllowingStateLoss();
                bar.setTitle(R.string.music);
                setSideMenuItemSelected(3);

                break;
            case Const.FRAGMENT_CODE_IMPORTANT_AUDIO:
                ImportantAudioFragment importantAudioFragment = new ImportantAudioFragment();
                fTrans.replace(R.id.mainfrag, importantAudioFragment);
                fTrans.commitAllowingStateLoss();
                setSideMenuItemSelected(3);

                break;
            case Const.FRAGMENT_CODE_EXPLORE_MUSIC:
                ExploreMusicFragment exploreMusicFragment = new ExploreMusicFragment();
                fTrans.replace(R.id.mainfrag, exploreMusicFragment);
                fTrans.commitAllowingStateLoss();
                setSideMenuItemSelected(3);

                break;
            case Const.FRAGMENT_CODE_MUSIC_CACHE:
                CachedMusicFragment cachedMusicFragment = new CachedMusicFragment();
                fTrans.replace(R.id.mainfrag, cachedMusicFragment);
                fTrans.commitAllowingStateLoss();
                setSideMenuItemSelected(3);

                break;

        }

        // A code that matches no case changes no fragment but still makes the container visible
        // and replays the 200 ms fade-in. This undoes the fade-out done by the drawer click.
        mainFragHolder.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        mainFragHolder.startAnimation(anim);
    }

    /**
     * The premium item is cached for onStart. GetPurchaseInfo calls invalidateOptionsMenu, which
     * reruns this method so the item follows the new Lounge.isPremium.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        unlockPremiumMenu = menu.findItem(R.id.unlock_premium);
        unlockPremiumMenu.setVisible(!Lounge.isPremium);
        return true;
    }

    /**
     * Loads the user's own profile and stores name and photo in Account, then saves it. It is
     * started only by getCountersAndData, which checks gettingMyData first.
     */
    class VkGetMyData extends AsyncTask<Void, Void, Void> {
        User me;
        Boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingMyData = true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Runs on a worker thread. Any failure is logged and only clears success, so
                // onPostExecute leaves Account unchanged.
                me = api.getUser(Account.user_id, null);
            } catch (Exception e) {
                WriteError("Can't get user data. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            gettingMyData = false;
            if (success) {
                try {
                    WriteInfo("I am " + me.first_name);
                    Account.first_name = me.first_name;
                    Account.last_name = me.last_name;
                    Account.photo = me.photo_100;
                    Account.save(MainActivity.this);
                } catch (Exception e) {
                    WriteDebug("error");
                }
            }
        }
    }

    /**
     * Loads the account's counters into Account, saves them and redraws the side menu, whose rows
     * show these counts.
     */
    class VkGetMyCounters extends AsyncTask<Void, Void, Void> {
        Counters counters;
        Boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingCounters = true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                counters = api.getCounters(null, null);
            } catch (Exception e) {
                WriteError("Can't get user counters. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            gettingCounters = false;
            if (success) {
                try {
                    Account.friendsCount = counters.friends;
                    Account.messagesCount = counters.messages;
                    Account.photosCount = counters.photos;
                    Account.videosCount = counters.videos;
                    Account.photosCount = counters.photos;
                    Account.notesCount = counters.notes;
                    Account.giftsCount = counters.gifts;
                    Account.eventsCount = counters.events;
                    Account.groupsCount = counters.groups;
                    Account.notificationsCount = counters.notifications;

                    Account.save(MainActivity.this);

                    if (counters.friends > 0) {
                    }

                    // If the side-menu adapter does not exist yet, the exception is caught with
                    // the others and only logged.
                    sidemenuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    WriteDebug("error");
                }
            }
        }
    }

    /**
     * Translates a section code into the side-menu row type and checks the first row with that
     * type. Example: 3 gives "music". A code outside 0 to 9 keeps an empty type, which matches
     * only a row whose type is empty. Without a match the previous check stays, but the code is
     * still recorded.
     */
    public void setSideMenuItemSelected(int code) {
        if (sidemenuAdapter != null) {
            String type = "";
            switch (code) {
                case 0:
                    type = "friends";
                    break;
                case 1:
                    type = "photos";
                    break;
                case 2:
                    type = "videos";
                    break;
                case 3:
                    type = "music";
                    break;
                case 4:
                    type = "messages";
                    break;
                case 5:
                    type = "newsFeed";
                    break;
                case 6:
                    type = "feedback";
                    break;
                case 7:
                    type = "groups";
                    break;
                case 8:
                    type = "bookmarks";
                    break;
                case 9:
                    type = "documents";
                    break;
            }

            for (int i = 0; i < sidemenuAdapter.getCount(); i++) {
                if (sidemenuAdapter.getItem(i).type.equals(type)) {
                    mDrawerList.setItemChecked(i, true);
                    break;
                }
            }

            mCurrentSelectedSideMenuItem = code;
        }
    }

    public void updateSideMenuCounters() {
        if (sidemenuAdapter != null) {
            sidemenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only codes 1, 2 and 5 set a title; any other code leaves the bar title as it is.
     */
    public void setBarTitleMenu(int fragmentCode) {
        switch (fragmentCode) {
            case 1:
                bar.setTitle(R.string.friends);
                break;
            case 2:
                bar.setTitle(R.string.profile);
                break;
            case 5:
                bar.setTitle(R.string.profile);
                break;
        }
    }

    /**
     * The adapter is created once around the list Account.sidemenuList holds at that moment. Later
     * calls only notify it, so later menu changes show up only if they are made in that same list.
     */
    public void updateSideMenu() {
        if (sidemenuAdapter == null) {
            sidemenuAdapter = new SidemenuAdapter(this, Account.sidemenuList, mDrawerList);

            mDrawerList.setAdapter(sidemenuAdapter);
        } else {
            sidemenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the drawer header: the menu rows, the full name, the last.fm row when that account
     * exists, and the avatar. The avatar loads asynchronously and is shown cropped to a circle,
     * with a blurred or monochrome copy used as the header background.
     */
    public void setSideMenuVK() {
        updateSideMenu();
        myName.setText(Account.first_name+" "+Account.last_name);

        if (Account.mLastFMAccount != null) {
            lastView.setVisibility(View.VISIBLE);
            lastName.setText(Account.mLastFMAccount.getUser().getName());
        } else {
            lastView.setVisibility(View.GONE);
        }

        imageLoader.loadImage(Account.photo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            // Errors while building the drawables are swallowed, leaving the previous avatar and
            // background in place.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    CircularBitmapDrawable rd = new CircularBitmapDrawable(bitmap);
                    myAvatar.setImageDrawable(rd);
                    setBlurredImage(bitmap);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    View player;
    ImageButton playPause;

    FragmentTransaction fTrans;

    /**
     * Account.init runs first so the access token read next belongs to the current account. Then
     * the profile request starts, the news fragment is shown, the long-poll service is started and
     * the friends drawer is rebuilt from the friends held now. GetMyInfo rebuilds it again once
     * fresh data arrives.
     */
    public void initVkontakte() {
        Account.init(this);

        api = null;
        api = new Api(Account.access_token, Const.API_ID);

        GetMyInfo sur = new GetMyInfo();
        sur.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);

        Bundle bundlee = new Bundle();
        bundlee.putInt("fragmentCode", Const.FRAGMENT_CODE_NEWS); //newsfeed
        changeMainFragment(bundlee, true);

        Intent in = new Intent(this, LongPollService.class);
        startService(in);

        initFriendsMenu();

    }

    /**
     * A worker thread copies and sorts the friends and builds the adapter. The handler, created
     * here on the calling thread's looper, attaches the adapter and applies the current search
     * text. This must therefore be called from the UI thread.
     */
    public void initFriendsMenu() {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mFriends != null) {
                    mRightList.setAdapter(friendsAdapter);
                    friendsAdapter.getFilter().filter(mRightDrawerEditText.getText());
                }
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                mFriends = new ArrayList<User>();
                mFriends.addAll(Account.vkFriends);

                // Collections.sort is stable, so online friends move first and each group keeps
                // its order. Example: [A offline, B online, C offline, D online] becomes [B, D, A,
                // C].
                Collections.sort(mFriends, new Comparator<User>() {
                    @Override
                    public int compare(User a, User b) {
                        boolean ao = a.online;
                        boolean bo = b.online;
                        if (ao && !bo) {
                            return -1;
                        } else if (!ao && bo) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                friendsAdapter = new ContactsArrayAdapter(context, mFriends, false, false, false, null, true, false);

                // Only this message, handled on the UI thread, touches the ListView.
                h.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs on the adapter's filter thread. Exceptions from it are ignored, and
            // nothing happens before initFriendsMenu has built the adapter.
            try {
                if (friendsAdapter != null) {
                    friendsAdapter.getFilter().filter(s);
                }
            }
            catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The blur or desaturation runs on a worker thread. The result passes through mSidemenuBitmap
     * to a handler created on the calling UI thread, which sets it on the header background.
     */
    private void setBlurredImage(final Bitmap bitmap) {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                backgroundHeader.setImageBitmap(mSidemenuBitmap);
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Material style gets a blur with Const.BLUR_RADIUS; the older style gets a
                // monochrome copy.
                if (Lounge.mAllowLStyle) {
                    mSidemenuBitmap = fastblur(context, bitmap, Const.BLUR_RADIUS);
                } else {
                    mSidemenuBitmap = helper.getMonochromeBitmap(bitmap);
                }

                h.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    /**
     * Uses the same request code as login, so a switched account goes through the same
     * onActivityResult path.
     */
    public void changeAccount() {
        Intent intent = new Intent(this, FloatingActivity.class);
        intent.putExtra("fragment", 1000);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private ViewGroup mLeftDrawer;

    private ViewGroup mRightDrawer;

    private ViewGroup mLeftDrawerHeaderPlaceholder;
    private EditText mRightDrawerEditText;

    View mainFragHolder;
    View mActionBarShadow;

    /**
     * Shared by login and account switching; onActivityResult checks only this code.
     */
    private final int REQUEST_LOGIN = 1;

    /**
     * Has an effect only in the material style. Messages on a tablet hide the shadow. Messages,
     * news, videos and albums show it, and every other code hides it. Because it reads
     * Account.currentFragment, callers set that field first.
     */
    public void showHideActionBarShadow() {
        if (Lounge.mAllowLStyle) {
            if (mActionBarShadow != null) {
                if (Account.currentFragment == Const.FRAGMENT_CODE_MESSAGES && helper.isTablet(this)) {
                    mActionBarShadow.setVisibility(View.GONE);
                } else {
                    switch (Account.currentFragment) {
                        case Const.FRAGMENT_CODE_MESSAGES:
                        case Const.FRAGMENT_CODE_NEWS:
                        case Const.FRAGMENT_CODE_VIDEOS:
                        case Const.FRAGMENT_CODE_ALBUMS_LIST:
                            mActionBarShadow.setVisibility(View.VISIBLE);
                            break;
                        default:
                            mActionBarShadow.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each service message is suppressed by a preference keyed on its id. Example: id 7 uses
     * "service_message_7". The key is written only when OK is pressed with the checkbox ticked, so
     * otherwise the message shows again next time.
     */
    protected void showServiceMessage(ServiceMessage m) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alreadyShowed = prefs.getBoolean("service_message_" + String.valueOf(m.getId()), false);

        if (!alreadyShowed) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(m.getTitle());
            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.VERTICAL);
            // 24 dp padding around the content and a 16 dp gap above the checkbox are converted to
            // pixels for this screen's density. The text size is 16 sp.
            int padding = helper.dipToPixels(context, 24);
            l.setPadding(padding, padding, padding, padding);

            TextView t = new TextView(context);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            t.setText(m.getText());
            l.addView(t);

            final CheckBox cb = new CheckBox(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, helper.dipToPixels(context, 16), 0, 0);
            cb.setLayoutParams(params);
            cb.setText(getString(R.string.dont_show_this_message));
            l.addView(cb);

            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cb.isChecked()) {
                        PreferenceManager
                                .getDefaultSharedPreferences(context)
                                .edit()
                                .putBoolean("service_message_" + String.valueOf(m.getId()), true)
                                .commit();
                    }
                }
            });
            b.setView(l);
            b.show();
        }
    }

    /**
     * One combined request returns counters, products, push state, profile, friends, dialogs,
     * events and news lists. doInBackground writes them into static Account and Lounge state, each
     * section in its own try block so one bad section does not stop the rest. onPostExecute
     * rebuilds the side menu and friends drawer on the UI thread and stamps the refresh time.
     */
    class GetMyInfo extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        long currID;
        ServiceMessage mServiceMessage;
        /**
         * Starts empty. If the response has users but no dialogs, this empty list replaces
         * Account.vkDialogs.
         */
        ArrayList<com.perm.kate.api.Message> dialogs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingMyData = true;
        }

        @Override
        protected Void doInBackground(Object... arg0) {

            // Captured before the network call so a response for an account switched away from in
            // the meantime is ignored.
            currID = Account.user_id;

            try {
                // Pushes are disabled for the duration. Only a response with gcm equal to 1 turns
                // them back on.
                Lounge.allowReceivePushesGeneral = false;
                // Sends the auto-online preference, the GCM registration id, the device model and
                // OS release, the notification types, and the reminder time only when event
                // reminders are on.
                JSONObject info = api.executeGetMyInfo(Prefs.autoOnline, true, GCMRegistrar.getRegistrationId(context),
                        android.os.Build.MODEL,
                        Build.VERSION.RELEASE,
                        0, "msg,friend,call,reply,mention,group,like", Prefs.remindEvents ? Integer.valueOf(Prefs.reminderTime) : null, null, null);

                // A missing answer or a switched account skips parsing, but the side menu is still rebuilt
                if (info != null && currID == Account.user_id) {
                    // Counters are copied into Account the same way VkGetMyCounters does.
                    JSONObject counts = info.optJSONObject("counters");
                    Counters counters = Counters.parse(counts);

                    Account.friendsCount = counters.friends;
                    Account.messagesCount = counters.messages;
                    Account.photosCount = counters.photos;
                    Account.videosCount = counters.videos;
                    Account.photosCount = counters.photos;
                    Account.notesCount = counters.notes;
                    Account.giftsCount = counters.gifts;
                    Account.eventsCount = counters.events;
                    Account.groupsCount = counters.groups;
                    Account.notificationsCount = counters.notifications;

                    try {
                        // When present, products replace Account.products. A products object
                        // without items throws, the exception is caught, and the list stays empty.
                        JSONObject prods = info.optJSONObject("products");

                        if (prods != null) {
                            JSONArray array = prods.optJSONArray("items");

                            Account.products = new ArrayList<Product>();

                            int category_count = array.length();
                            for (int i = 0; i < category_count; i++) {
                                JSONObject o = (JSONObject) array.get(i);

                                Product u = Product.parse(o);
                                Account.products.add(u);

                                // Called once per parsed product, inside the loop.
                                Account.checkStickersDownloaded(context);
                            }
                        }
                    } catch (Exception e) {
                        WriteError("ER" + e.getMessage());
                    }

                    try {
                        // A value of 1 records that pushes are registered for this account and
                        // saves that setting.
                        int gcm = info.optInt("gcm", 0);

                        if (gcm == 1) {
                            WriteError("GCM registered for " + String.valueOf(currID));
                            Lounge.pushRegisteredFor = currID;
                            Lounge.savePushSettings();
                            Lounge.allowReceivePushesGeneral = true;
                        }

                    } catch (Exception e) {
                        WriteError("ER" + e.getMessage());
                    }

                    try {
                        // Only the first entry of "me" is used for the own name and photo.
                        JSONArray mme = info.optJSONArray("me");

                        if (mme != null && mme.length() > 0) {
                            JSONObject o = (JSONObject) mme.get(0);
                            User me = User.parse(o);
                            WriteInfo("I am " + me.first_name);
                            Account.first_name = me.first_name;
                            Account.last_name = me.last_name;
                            Account.photo = me.photo_100;
                        }
                    } catch (Exception e) {
                        WriteError("ER" + e.getMessage());
                    }

                    try {
                        // Kept in a field so onPostExecute can show it on the UI thread.
                        if (info.has("service_message")) {
                            mServiceMessage = ServiceMessage.parse(info.getJSONObject("service_message"));
                        }
                    } catch (Exception e) {
                        WriteError("ER"+ e.getMessage());
                    }

                    // Saved after counters and profile are updated, before the friends and dialogs
                    // sections are parsed.
                    Account.save(MainActivity.this);

                    try {
                        JSONObject fr = info.optJSONObject("friends");

                        if (fr != null) {
                            JSONArray onlineFriends = fr.optJSONArray("items");

                            if (onlineFriends != null) {
                                ArrayList<User> users = new ArrayList<User>();

                                int category_count = onlineFriends.length();
                                for (int i = 0; i < category_count; i++) {
                                    JSONObject o = (JSONObject) onlineFriends.get(i);
                                    User u = User.parse(o);
                                    users.add(u);
                                }

                                // The friends list is replaced in place, only when items exist,
                                // and the online subset is derived from the new list.
                                Account.vkFriends.clear();
                                Account.vkFriends.addAll(users);

                                Account.vkOnlineFriends = Account.extractOnlineUsers(Account.vkFriends);
                                Account.friendsRefreshed = true;
                            }
                        }
                    } catch (Exception e) {
                        WriteError("ER" + e.getMessage());
                    }

                    // dialogsOk is set when either the dialogs or the users are present. The
                    // dialog list is then replaced, and each dialog takes its partner's name,
                    // photo and online flags from the first user with the same uid.
                    try {
                        boolean dialogsOk = false;

                        JSONObject dgs = info.optJSONObject("dialogs");

                        if (dgs != null) {
                            JSONArray array = dgs.optJSONArray("items");

                            dialogs = api.parseMessages(array, false, 0, false, 0);

                            dialogsOk = true;
                        }

                        JSONArray usersarray = info.optJSONArray("users");

                        if (usersarray != null) {
                            Account.vkDialogsUsers = User.parseUsers(usersarray);

                            dialogsOk = true;
                        }

                        if (dialogsOk) {
                            Account.vkDialogs.clear();
                            Account.vkDialogs.addAll(dialogs);

                            // A nested scan. Example: 20 dialogs and 30 users take at most 600 uid
                            // comparisons.
                            for (int ba = 0; ba < Account.vkDialogs.size(); ba++) {
                                for (int b = 0; b < Account.vkDialogsUsers.size(); b++) {
                                    if (Account.vkDialogs.get(ba).uid == Account.vkDialogsUsers.get(b).uid) {
                                        Account.vkDialogs.get(ba).first_name = Account.vkDialogsUsers.get(b).first_name;
                                        Account.vkDialogs.get(ba).last_name = Account.vkDialogsUsers.get(b).last_name;
                                        Account.vkDialogs.get(ba).user_photo = Account.vkDialogsUsers.get(b).photo_100;
                                        Account.vkDialogs.get(ba).online = Account.vkDialogsUsers.get(b).online;
                                        Account.vkDialogs.get(ba).online_mobile = Account.vkDialogsUsers.get(b).online_mobile;
                                        Account.vkDialogs.get(ba).online_app = Account.vkDialogsUsers.get(b).online_app;
                                        break;
                                    }
                                }

                                // A dialog with members counts as a chat. Every user matching a
                                // member id adds a photo to chat_members_photos, which is appended
                                // to, not cleared.
                                if (Account.vkDialogs.get(ba).chat_members.size() > 0) {
                                    Account.vkDialogs.get(ba).isChat = true;

                                    for (int c = 0; c < Account.vkDialogs.get(ba).chat_members.size(); c++) {
                                        for (int d = 0; d < Account.vkDialogsUsers.size(); d++) {
                                            if (Account.vkDialogs.get(ba).chat_members.get(c).longValue() == Account.vkDialogsUsers.get(d).uid) {
                                                Account.vkDialogs.get(ba).chat_members_photos.add(Account.vkDialogsUsers.get(d).photo_100);
                                            }
                                        }
                                    }
                                }
                            }

                            // Every dialog's last message is checked for smileys after the join.
                            for (int ab = 0; ab < Account.vkDialogs.size(); ab++) {
                                com.perm.kate.api.Message m = Account.vkDialogs.get(ab);
                                SmileysHelper.checkMessageForSmileys(context, m);
                            }

                            Account.dialogsRefreshed = true;
                            Account.dialogsLoadedFromInfo = true;
                        }
                    } catch (Exception e) {
                        WriteError("Error parsing dialogs: " + e.getMessage());
                    }

                    try {
                        // The events arrive as a JSON string holding an object with its own
                        // upcoming_events array. The list is replaced only when that array exists,
                        // and parse failures are logged.
                        String evs = info.optString("upcoming_events");
                        if (evs != null) {
                            JSONObject aaa = new JSONObject(evs);
                            if (aaa != null) {
                                JSONArray arara = aaa.optJSONArray("upcoming_events");
                                if (arara != null) {
                                    Account.upcomingEvents.clear();

                                    for (int i = 0, category_count = arara.length(); i < category_count; i++) {
                                        JSONObject o = (JSONObject) arara.get(i);
                                        Group g = Group.parse(o);
                                        Account.upcomingEvents.add(g);
                                    }
                                }
                            }
                        }
                        WriteError("SIZE " + String.valueOf(Account.upcomingEvents.size()));
                    } catch (Exception e) {
                        WriteError("ER"+ e.getMessage());
                    }

                    try {
                        // News lists are cleared whenever the object is present, even if it has no
                        // items.
                        JSONObject fr = info.optJSONObject("news_lists");

                        if (fr != null) {
                            Account.newsLists.clear();

                            JSONArray onlineFriends = fr.optJSONArray("items");

                            if (onlineFriends != null) {
                                int category_count = onlineFriends.length();
                                for (int i = 0; i < category_count; i++) {
                                    JSONObject o = (JSONObject) onlineFriends.get(i);
                                    NewsListItem u = NewsListItem.parse(o);
                                    Account.newsLists.add(u);
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            } catch (Exception e) {
                // A failure of the request itself ends the task; onPostExecute then only clears
                // the busy flag.
                success = false;
                WriteError("ER"+e.getMessage());
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                gettingMyData = false;
                if (success) {
                    // The side menu list backs the drawer's adapter, so it is rebuilt here on the UI thread,
                    // not in doInBackground while the drawer may be laid out.
                    try {
                        Account.parseFriendsForBirthdays(context);

                        // Rebuilds the base menu rows first. Reminders go after a divider only
                        // when at least one birthday or event exists. Example: one birthday and
                        // two events with reminders on append a divider, the birthday, then both
                        // events.
                        Account.loadSideMenuItems(context);

                        ArrayList<SidemenuListItem> reminderItems = new ArrayList<SidemenuListItem>();

                        if (Prefs.remindEvents) {
                            for (int i = 0; i < Account.upcomingEvents.size(); i++) {
                                SidemenuListItem p = new SidemenuListItem();
                                Group g = Account.upcomingEvents.get(i);
                                p.type = "upcoming_event";
                                p.some_id = g.gid;
                                // Each event row shows the name and the formatted start date and
                                // keeps the group id, so a click opens that group.
                                p.text = String.format(getString(R.string.event_taking_place), g.name, helper.getDate(context, Long.valueOf(g.start_date), true));
                                reminderItems.add(p);
                            }
                        }

                        if ((reminderItems.size() > 0 || Account.upcomingBirthdays.size() > 0)) {
                            SidemenuListItem abc = new SidemenuListItem();
                            abc.type = "divider";
                            abc.text = getString(R.string.reminders);
                            Account.sidemenuList.add(abc);

                            Account.sidemenuList.addAll(Account.upcomingBirthdays);
                            Account.sidemenuList.addAll(reminderItems);
                        }
                    } catch (Exception e) {
                        WriteError("Error parsing events:" + e.getMessage());
                    }
                    // Redraws the header and menu from the updated Account, then rebuilds the
                    // friends drawer from the new friends list.
                    setSideMenuVK();
                    initFriendsMenu();

                    // This timestamp is what onStart compares against its 400000 ms threshold.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("online_timestamp", System.currentTimeMillis());
                    editor.commit();

                    // Only the visible fragment is told about new data: dialogs get their adapter
                    // notified and the news feed rebuilds its navigation menu.
                    if (Account.currentFragment == Const.FRAGMENT_CODE_MESSAGES) {
                        if (vkDialogsFragment != null) {
                            vkDialogsFragment.adapter.notifyDataSetChanged();
                        }
                    } else if (Account.currentFragment == Const.FRAGMENT_CODE_NEWS) {
                        if (vkNewsfeedFragment != null) {
                            vkNewsfeedFragment.setNavigationMenu();
                        }
                    }

                    // The service message is shown last, after the menus are rebuilt.
                    if (mServiceMessage != null) {
                        showServiceMessage(mServiceMessage);
                    }
                }
            } catch (Exception e) {
                WriteDebug("error");
            }
        }
    }

    /**
     * Registers with GCM when no registration id is stored or when forced. An IOException retries
     * immediately with force set, and tryCount 6 stops it, so at most six attempts run (0 to 5).
     * Other exceptions, such as a failed device or manifest check, end without a retry.
     */
    public static void registerGCM(Context context, int tryCount, boolean force) {
        if (tryCount == 6) return;

        try {

            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String regId = GCMRegistrar.getRegistrationId(context);
            if (regId.equals("") || force) {
                GCMRegistrar.register(context, Const.GCM_SENDER_ID);
            } else {
                helper.WriteLog("GCM Already registered");
            }

        } catch (Exception e) {
            if (e instanceof IOException) {

                registerGCM(context, tryCount+1, true);

            }
        }

    }

    private BroadcastReceiver playerBroadcastReceiver;

    /**
     * Starts counters and/or profile loads unless one is already running. Versions before API 11
     * use execute(), newer ones the thread pool through startMyTask.
     */
    public void getCountersAndData(boolean getCounters, boolean getData) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (getCounters && !gettingCounters) {
                new VkGetMyCounters().execute();
            }

            if (getData && !gettingMyData) {
                new VkGetMyData().execute();
            }
        } else {
            if (getCounters && !gettingCounters) {
                startMyTask(new VkGetMyCounters());
            }

            if (getData && !gettingMyData) {
                startMyTask(new VkGetMyData());
            }
        }

    }

    /**
     * executeOnExecutor exists from API 11; the annotation marks that and getCountersAndData calls
     * this only on those versions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * A successful login or account switch takes the returned user id and reinitializes. Whatever
     * the result, phones open the left drawer once as an introduction when an account exists, and
     * a preference prevents a repeat. Every result is also passed to PremiumUnlocker and the
     * superclass.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // An absent user_id extra gives -1.
                Lounge.currentVkUserID = data.getLongExtra("user_id", -1);
                initVkontakte();
                setSideMenuVK();
            }
            if (!tabletMode) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean drawerIntro = prefs.getBoolean("intro_main_drawer", false);

                if (!drawerIntro && Lounge.vkUsers.size() > 0) {
                    mDrawerLayout.openDrawer(mLeftDrawer);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("intro_main_drawer", true);
                    editor.commit();
                }
            }
        }
        PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Marks the account online and, on success, stamps the same online_timestamp used by onStart.
     */
    class SetMeOnline extends AsyncTask<Object, Void, Void> {

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... arg0) {

            try {
                api.setOnline(null, null);
            } catch (Exception e) {
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (success) {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("online_timestamp", System.currentTimeMillis());
                    editor.commit();
                } catch (Exception e) {
                    WriteDebug("error");
                }
            }
        }
    }

    /**
     * Expects the push token as the first execute argument and registers it with the Api client.
     * Failures are only logged.
     */
    class RegisterDevice extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        String token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            token = (String) params[0];

            try {
                WriteError("REGISTERING DEVICE");
                api.registerDevice(token, null, null, 0, "msg,friend,call,reply,mention,group");
            } catch (Exception e) {
                WriteError("Can't get user data. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (success) {
            }
        }
    }

    /**
     * Expects the push token as the first execute argument and unregisters it with the Api client.
     */
    class UnregisterDevice extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        String token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            token = (String) params[0];

            try {
                WriteError("REGISTERING DEVICE");
                api.unregisterDevice(token);
            } catch (Exception e) {
                WriteError("Can't get user data. " + e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (success) {
            }
        }
    }

    /**
     * Reloads the active products. The account id is captured on the UI thread before the request,
     * and the result is applied only if the same account is still current.
     */
    class GetProducts extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        String token;
        long currUid;
        ArrayList<Product> ps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            currUid = Account.user_id;
        }

        @Override
        protected Void doInBackground(Object... arg0) {

            try {
                ps = api.getProducts(null, null, "active", true);
            } catch (Exception e) {
                WriteError(e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (success) {
                try {
                    if (Account.user_id == currUid) {
                        Account.products = ps;
                    }
                } catch (Exception e) {
                    WriteDebug("error");
                }
            }
        }
    }

    /**
     * Registers the push token with the Api client only when pushes are recorded for another
     * account. A reply of "1" records this account, saves the setting and re-enables pushes. The
     * general push flag is cleared before the check.
     */
    class ChangeDeviceRegistration extends AsyncTask<Object, Void, Void> {

        boolean success = true;
        String token;
        long currUid;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            currUid = Account.user_id;
        }

        @Override
        protected Void doInBackground(Object... params) {
            token = (String) params[0];

            Lounge.allowReceivePushesGeneral = false;

            try {
                if (Lounge.pushRegisteredFor != currUid) {
                    String ok = api.registerDevice(token, android.os.Build.MODEL, Build.VERSION.RELEASE, 0, "msg,friend,call,reply,mention,group");

                    if (ok.equals("1")) {
                        WriteError("GCM registered for " + String.valueOf(Account.user_id));
                        Lounge.pushRegisteredFor = currUid;
                        Lounge.savePushSettings();
                        Lounge.allowReceivePushesGeneral = true;
                    } else {
                        WriteError("GCM registration failed for " + String.valueOf(Account.user_id));
                    }
                }
            } catch (Exception e) {
                WriteError(e.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (success) {
            }
        }
    }

    /** Asks the billing service bound by the given screen (this one or MainFragmentActivity) for the purchases. */
    static class GetPurchaseInfo extends AsyncTask<Object, Void, Void> {

        /**
         * Both start false. onPostExecute changes nothing unless the billing call returned a zero
         * response code.
         */
        boolean success = false, purchased = false;
        final Activity context;
        final IInAppBillingService mBillingService;

        /**
         * Holds the screen that bound the billing service, used for its package name, its
         * preferences and for redrawing its options menu.
         */
        GetPurchaseInfo(Activity context, IInAppBillingService billingService) {
            this.context = context;
            mBillingService = billingService;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... arg0) {

            try {

                // Asks billing API version 3 for owned in-app items. A null continuation token
                // means only the first page is requested. Response code 0 means success.
                Bundle ownedItems = mBillingService.getPurchases(3, context.getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    success = true;
                    helper.WriteInfo("IAP response ok");
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // SKUs are read at the same index as the purchase data. With no owned items
                    // the loop does not run and purchased stays false.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String sku = ownedSkus.get(i);
                        helper.WriteInfo("SKU "+ sku);

                        purchased = sku.equals("premium");
                    }
                } else {
                    helper.WriteInfo("IAP response notok");
                }
            } catch (Exception e) {
                helper.WriteError("Error getting purchased items: " + e.getMessage());
                success = false;
            }

            return null;
        }

        /**
         * Runs on the UI thread only after a successful query. It updates the premium flag,
         * redraws the menu so the unlock item's visibility follows it, and stores the flag under
         * the "premium" preference.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (success) {
                Lounge.isPremium = purchased;
                context.invalidateOptionsMenu();

                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("premium", purchased);
                    editor.commit();
                } catch (Exception e) {
                    WriteDebug("error");
                }
            }
        }
    }
}
