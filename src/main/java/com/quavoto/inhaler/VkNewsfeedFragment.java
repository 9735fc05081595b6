/*
 * Shows a scrollable social news feed and lets the user switch between feed modes, load more
 * posts, reveal newer posts, repost, share and ban sources. Loads run in AsyncTask subclasses
 * against the Api client and store results in static Account fields. GetNews replaces the feed for
 * the current mode, GetMoreWall appends the next page using the saved next_from cursor, and
 * GetNewNews fetches newer posts into hiddenNews for the "new posts" button. The gettingwall flag
 * keeps a second GetNews or GetMoreWall from starting through refresh() or the scroll listener,
 * and mRefreshPending queues one reload for when the running load ends. The all-news feed is
 * cached in a per-user SQLite table written on a shared scheduled pool, and paging cursors are
 * kept in default shared preferences.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.KException;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Newsfeed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * The fragment is the action bar's list-navigation callback and the pull-to-refresh listener.
 * Scrolling is handled by an anonymous PauseOnScrollListener set in onViewCreated, not by the
 * fragment's own OnScrollListener methods.
 */
public class VkNewsfeedFragment extends Fragment implements AbsListView.OnScrollListener,
        PullToRefreshAttacher.OnRefreshListener,
        ActionBar.OnNavigationListener {

    /**
     * Feed list. A non-selectable footer with a progress bar sits below the rows.
     */
    ListView mainListV;

    /**
     * Set in onCreate from the tablet check.
     */
    Boolean tabletMode = false;
    String[] data = new String[0];
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Footer row whose progress bar is shown while GetMoreWall runs.
     */
    View footer;
    ProgressBar progressbar;
    /**
     * True from onPreExecute of GetNews or GetMoreWall until their onPostExecute. refresh(), the
     * REQUEST_CODE_REFRESH_NEWS handler and the scroll listener start no load while it is set.
     */
    Boolean gettingwall = false;
    /**
     * Set by changeMode when a load is already running. GetNews and GetMoreWall clear it and call
     * refresh() once at the end, so the mode switch still gets its reload.
     */
    boolean mRefreshPending = false;
    /**
     * Attachment id built in shareItem, as "wall" + owner + "_" + post, for example owner -5 and
     * post 42 give "wall-5_42". It is read when the user picker returns and is sent as the message
     * attachment.
     */
    String stringToSend;

    /**
     * Upper bound checked by the fragment's own onScrollStateChanged before it asks for another
     * page.
     */
    Integer totalPostCount = 0;
    /**
     * Paging offset passed to every GetMoreWall request. createAdapter reads it from preferences
     * for the current mode, and saveNewsToDB writes it under "newsOffset" plus the user id.
     */
    int offset = 0;
    /**
     * Paging cursor for every mode except all news. It is static, so it outlives this fragment
     * instance. When it is null, createAdapter fills it from preferences.
     */
    public static String otherFrom;
    /**
     * Paging cursor for all news. GetNews sets it from next_from, GetMoreWall advances it, and
     * saveNewsToDB persists it.
     */
    public static String from;
    String message;
    /**
     * Same condition as mAllowWriteButtonAnimate: true on phones and on tablets in portrait. It is
     * set only in the L-style branch of onCreateView.
     */
    boolean floatingButtonCanAnimate = false;
    Animation top_to_down_anim;
    /**
     * mCurrentTopItem and mCurrentTopItemTop are updated on every scroll. mLastTopItem and
     * mLastTopItemTop are taken when scrolling goes idle. Comparing the two pairs decides whether
     * the write button shows or hides.
     */
    int mCurrentTopItem, mCurrentTopItemTop, mLastTopItem, mLastTopItemTop;
    View root;
    View topBar;
    /**
     * Created in onViewCreated, and only when an access token exists. Every task uses it.
     */
    Api api;
    /**
     * "New posts" button. It merges hiddenNews into the feed and is shown by GetNewNews.
     */
    Button vkNewsFragmentNewButton;
    /**
     * One-shot flag for the global layout listener in onCreateView.
     */
    boolean widthGot;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Mode numbers are the action bar spinner positions 0 to 5. Any position from 6 up selects
     * Account.newsLists entry position minus 6, so position 7 uses newsLists.get(1).
     */
    final int MODE_ALL_NEWS = 0;
    final int MODE_RECOMMENDED_NEWS = 1;
    final int MODE_FRIENDS = 2;
    final int MODE_GROUPS = 3;
    final int MODE_FOLLOWING = 4;
    final int MODE_PHOTOS = 5;


    /**
     * Leaving the current position clears otherNewsRefreshed, so the next non-all mode reloads
     * instead of showing the other feed cached in memory. Each case calls changeMode with its own
     * position, and the else branch does the same for custom lists, so every position from 0 up
     * reaches changeMode(position). Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onNavigationItemSelected(int position, long id) {

        if (position != Account.mCurrentNewsMode) {
            Account.otherNewsRefreshed = false;

        }
        if (position < 6) {
            switch (position) {

                case MODE_ALL_NEWS:
                    changeMode(MODE_ALL_NEWS);
                    // Selecting all news always clears the flag, even when all news was already
                    // the current mode.
                    Account.otherNewsRefreshed = false;
                    break;
                case MODE_RECOMMENDED_NEWS:
                    changeMode(MODE_RECOMMENDED_NEWS);
                    break;
                case MODE_FRIENDS:
                    changeMode(MODE_FRIENDS);
                    break;
                case MODE_GROUPS:
                    changeMode(MODE_GROUPS);
                    break;
                case MODE_FOLLOWING:
                    changeMode(MODE_FOLLOWING);
                    break;
                case MODE_PHOTOS:
                    changeMode(MODE_PHOTOS);
                    break;
            }
        } else {

            changeMode(position);
        }
        return false;
    }


    /**
     * invalidateOptionsMenu makes the host rebuild the menu, so onCreateOptionsMenu adds this
     * fragment's items. mFragment keeps a reference that the tasks pass to their adapters.
     */
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        getActivity().invalidateOptionsMenu();
        tabletMode = Const.isTablet(getActivity());
        mFragment = this;
    }

    /**
     * Request code for the user or chat picker, matched in onActivityResult.
     */
    final int REQUEST_CODE_PICK_USER = 1000;

    /**
     * Asks for an optional comment, then reposts through RepostMessage. The positive button passes
     * arguments in the order that RepostMessage.doInBackground casts them: owner, post, list
     * position, text, toGroup, group id.
     */
    private void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reposttitle);

        LinearLayout lin = new LinearLayout(getActivity());

        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(getActivity());
        // The padding is in raw pixels, not dp.
        lin.setPadding(20, 20, 20, 5);
        input.setHint(R.string.addcomment);
        lin.addView(input);

        builder.setView(lin);

        builder.setPositiveButton(R.string.repost, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String repostMessage = input.getText().toString();
                (new RepostMessage())
                        .executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                owner_id,
                                post_id,
                                position,
                                repostMessage,
                                toGroup,
                                0L

                        );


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
     * Request code for the community picker. The three fields below keep the post to share while
     * the picker activity is open, because the result arrives later in onActivityResult, outside
     * this method's closure.
     */
    final int REQUEST_CODE_PICK_GROUP = 2000;
    long mPostIDShare;
    long mOwnerIDShare;
    int mPositionShare;

    /**
     * Offers three share targets. Own wall opens the repost dialog at once. A community and a
     * message each launch a picker and finish in onActivityResult. It uses the context field,
     * which onCreateView sets, so it needs the view to exist.
     */
    public void shareItem(final long post_id, final long owner_id, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.share_post));
        String[] items = new String[3];
        items[0] = getString(R.string.on_my_wall);
        items[1] = getString(R.string.to_my_community);
        items[2] = getString(R.string.send_via_message);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {
                    case 0:
                        performRepost(post_id, owner_id, position, false);

                        break;
                    case 1:
                        // Stashed before the picker starts, because the REQUEST_CODE_PICK_GROUP
                        // branch reads these fields when the result comes back.
                        mPostIDShare = post_id;
                        mOwnerIDShare = owner_id;
                        mPositionShare = position;

                        Intent pickGroupIntent = new Intent(getActivity(), MainFragmentActivity.class);
                        pickGroupIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        pickGroupIntent.putExtra("pick", true);
                        startActivityForResult(pickGroupIntent, REQUEST_CODE_PICK_GROUP);
                        break;
                    case 2:
                        Intent intent = new Intent(context, MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                        intent.putExtra("select", true);
                        startActivityForResult(intent, REQUEST_CODE_PICK_USER);
                        // Setting this after startActivityForResult still works. The result is
                        // delivered in a later callback on the UI thread, by which time the string
                        // is set.
                        stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles three request codes: the user/chat picker, the community picker, and 5000, used by
     * the post composer and the post view.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_USER:

                if (resultCode == Activity.RESULT_OK && data != null) {

                    // Both ids default to 0. The dialog opens when either id is non-zero. If both
                    // are zero, nothing is sent.
                    final long chat_id = data.getLongExtra("chat_id", 0);
                    final long user_id = data.getLongExtra("user_id", 0);
                    if (chat_id != 0 || user_id != 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.newmessage);
                        LinearLayout lin = new LinearLayout(getActivity());

                        lin.setOrientation(LinearLayout.VERTICAL);
                        lin.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText input = new EditText(getActivity());
                        lin.setPadding(20, 20, 20, 5);
                        input.setHint(R.string.composemessage);
                        lin.addView(input);

                        builder.setView(lin);

                        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                (new SendMessage())
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                input.getText().toString(),
                                                stringToSend,
                                                user_id,
                                                chat_id
                                        );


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
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A zero group id, or a missing one, skips the dialog.
                    final long group_id = data.getLongExtra("group_id", 0);
                    helper.WriteError(String.valueOf(group_id));
                    if (group_id != 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.reposttitle);
                        LinearLayout lin = new LinearLayout(getActivity());

                        lin.setOrientation(LinearLayout.VERTICAL);
                        lin.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText input = new EditText(getActivity());
                        lin.setPadding(20, 20, 20, 5);
                        input.setHint(R.string.composemessage);
                        lin.addView(input);
                        builder.setView(lin);
                        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                (new RepostMessage())
                                        .executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                mOwnerIDShare,
                                                mPostIDShare,
                                                mPositionShare,
                                                input.getText().toString(),
                                                true,
                                                group_id
                                        );
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
                break;

            case Const.REQUEST_CODE_REFRESH_NEWS:
                // Nulls stand for the captcha sid and key, so this is a plain reload. The
                // gettingwall check matches the one in refresh().
                if (resultCode == Activity.RESULT_OK && !gettingwall)
                    (new GetNews())
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    null,
                                    null
                            );
                break;
        }

    }

    /**
     * Slide animations for the floating write button. Their listeners keep mWriteButtonAnimating
     * and the button's visibility in step.
     */
    Animation mMoveDown;
    Animation mMoveUp;

    @Override
    public void onRefreshStarted(View view) {
        refresh();
    }

    /**
     * Records the mode in Account, then either shows what is already in memory or reloads.
     * Example: for all news with refreshOnStartup on and newsRefreshed false, the feed is fetched.
     * With refreshOnStartup off, the cached feed is shown at its saved scroll position. A non-all
     * mode is reused only while otherNewsRefreshed is true. Otherwise the list is hidden until
     * GetNews makes it visible again.
     */
    public void changeMode(int mode) {

        Account.mCurrentNewsMode = mode;
        if (mode == MODE_ALL_NEWS) {
            if (!Account.newsRefreshed && Prefs.refreshOnStartup) {

                // The inner check repeats the outer condition, so this branch always calls
                // refresh().
                if (Prefs.refreshOnStartup) refresh();
            } else {

                createAdapter();
                mainListV.setAdapter(adapter);
                // Restores the row and pixel offset that the scroll listener stored for this mode
                // when scrolling last went idle.
                mainListV.setSelectionFromTop(Account.firstVisibleItemNews, Account.firstVisibleItemNewsTop);
                adapter.lastposition = Account.firstVisibleItemNews;
            }
        } else {

            if (Account.otherNewsRefreshed) {

                createAdapter();
                mainListV.setAdapter(adapter);
                mainListV.setSelectionFromTop(Account.firstVisibleItemOtherNews, Account.firstVisibleItemOtherNewsTop);
                adapter.lastposition = Account.firstVisibleItemOtherNews;
            } else {

                // GetNews' non-all branch checks for GONE and fades the list back in once the new
                // mode has loaded.
                mainListV.setVisibility(View.GONE);
                Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                mainListV.startAnimation(fadeout);

                // A load that is still running makes refresh() do nothing, so the reload waits
                // until that load ends.
                if (gettingwall) mRefreshPending = true;
                refresh();
            }
        }
    }

    /**
     * Builds the adapter for the current mode from Account state and reloads the paging cursor and
     * offset from preferences. Keys end in the user id, so user 123 reads "newsFrom123" and
     * "newsOffset123". A cursor is read only while it is null, so a value already in memory wins.
     * The offset is always re-read.
     */
    public void createAdapter() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (Account.mCurrentNewsMode == 0) {

            // An empty in-memory feed falls back to the SQLite cache. This runs on the calling
            // thread.
            if (Account.newsfeed.items.size() == 0)
                Account.newsfeed = readNewsFromDB();

            if (from == null) from = prefs.getString("newsFrom" + String.valueOf(Account.user_id), "");
            offset = prefs.getInt("newsOffset" + String.valueOf(Account.user_id), 0);
            adapter = new VkNewsfeedAdapter(getActivity(), Account.newsfeed.items, false, false, VkNewsfeedFragment.this);
        } else {

            if (otherFrom == null)
                otherFrom = prefs.getString("otherNewsFrom" + String.valueOf(Account.user_id), "");
            offset = prefs.getInt("otherNewsOffset" + String.valueOf(Account.user_id), 0);

            adapter = new VkNewsfeedAdapter(getActivity(),
                    Account.otherNews.items, false, false, VkNewsfeedFragment.this);

        }
    }

    FloatingActionButton mWriteButton;

    Context context;

    View bottomBar;

    VkNewsfeedFragment mFragment;

    Newsfeed hiddenNews;

    /**
     * Inflates the material or the classic layout, wires the write button, the "new posts" button,
     * pull-to-refresh and the navigation spinner, and builds the adapter the first time. The
     * pull-to-refresh attacher comes from whichever of the three host activity types holds the
     * fragment.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.news_fragment_material : R.layout.vknewsfeedfrag, null);
        context = getActivity();

        Activity parentActivity = getActivity();
        if (parentActivity instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        } else if (parentActivity instanceof MainFragmentActivity) {
            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        }else if (parentActivity instanceof FloatingActivity) {
            mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        }

        footer = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
        mainListV = (ListView) v.findViewById(R.id.vkNewsfeedListView);

        top_to_down_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);

        mWriteButton = (FloatingActionButton) v.findViewById(R.id.newPostButton);
        if (mWriteButton != null)
            mWriteButton.setColor(0xffffffff);

        boolean isTablet = helper.isTablet(context);

        // False only on tablets in landscape. There performWriteButtonVisibility returns at once
        // and the button never slides.
        mAllowWriteButtonAnimate = (isTablet && helper.isPortrait(context)) || (!isTablet);

        mMoveDown = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
        // The button is set to GONE when the slide down ends, so performWriteButtonVisibility's
        // visibility checks see the hidden state. The flag blocks a second animation until this
        // one ends.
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
        // The button is made visible at the start, so it is seen sliding in.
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

        vkNewsFragmentNewButton = (Button) v.findViewById(R.id.vkNewsFragmentNewButton);

        if (Lounge.mAllowLStyle) {

            topBar = v.findViewById(R.id.top_bar);

            TypedValue tv = new TypedValue();
            int mActionBarHeight = 0;
            // mActionBarHeight stays 0 if the theme does not resolve actionBarSize, and then the
            // side margins are 0 too.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            floatingButtonCanAnimate = (!helper.isTablet(getActivity())) ||
                    (helper.isTablet(getActivity()) && helper.isPortrait(getActivity()));

            if (topBar != null)
                topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Side margin is the action bar height times an integer resource. For example, a 56 px
            // bar and a multiplier of 2 give 112 px on each side of the list.
            int margs = mActionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
            params.setMargins(margs, 0, margs, 0);
            mainListV.setLayoutParams(params);
            mainListV.setPadding(0, 0, 0, 0);
            mainListV.setClipToPadding(false);
            mPullToRefreshAttacher.setEnabled(true);
            // The "new posts" button becomes 48 dp tall, centred, with an 8 dp top margin.
            RelativeLayout.LayoutParams pap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, helper.dipToPixels(getActivity(), 48));
            pap.setMargins(0, helper.dipToPixels(getActivity(), 8), 0, 0);
            pap.addRule(RelativeLayout.CENTER_HORIZONTAL);
            vkNewsFragmentNewButton.setLayoutParams(pap);

        }

        // The footer goes in before any setAdapter call below, because older platform versions
        // accept footers only before an adapter is set. false makes the footer non-selectable.
        mainListV.addFooterView(footer, null, false);

        if (mWriteButton != null) {

            mWriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newPost();
                }
            });
            (mWriteButton).setColor(Lounge.mTheme.mAccentColor);

        }

        progressbar = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);

        // Merges the newer posts fetched in the background into the top of the feed
        vkNewsFragmentNewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // GetNewNews reversed hiddenNews.items to oldest first, so prepending each item at
                // index 0 in turn leaves the newest on top. For example, API order [C,B,A] becomes
                // [A,B,C], and inserting A, then B, then C gives [C,B,A,...].
                if (hiddenNews.items.size() > 0) {
                    for (int i = 0; i < hiddenNews.items.size(); i++) {
                        Account.newsfeed.items.add(0, hiddenNews.items.get(i));
                    }
                }

                if (hiddenNews.profiles.size() > 0) {
                    // Profiles and groups are prepended from the last one back, so they keep their
                    // original order at the head of the lists. [p1,p2] gives [p1,p2,...].
                    for (int a = (hiddenNews.profiles.size() - 1); a != -1; a--) {
                        Account.newsfeed.profiles.add(0, hiddenNews.profiles.get(a));
                    }
                }

                if (hiddenNews.groups.size() > 0) {
                    for (int a = (hiddenNews.groups.size() - 1); a != -1; a--) {
                        Account.newsfeed.groups.add(0, hiddenNews.groups.get(a));
                    }
                }

                adapter.notifyDataSetChanged();


                Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                vkNewsFragmentNewButton.startAnimation(fadeout);
                vkNewsFragmentNewButton.setVisibility(View.GONE);


                // The merged posts are at the top, so the list jumps there.
                mainListV.setSelection(0);

                Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
                mainListV.startAnimation(fadein);
                // Appends the merged posts to the SQLite cache without clearing it.
                addNewsToDB(hiddenNews);


            }
        });

        Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
        setHasOptionsMenu(true);

        // The adapter field outlives view recreation, so the adapter is built and attached here
        // only the first time.
        if (adapter == null) {

            createAdapter();
            mainListV.setAdapter(adapter);
        }
        widthGot = false;

        // On the first layout that gives the list a non-zero width, the rows are rebound once.
        // widthGot stops later layouts from doing it again.
        final ViewTreeObserver vto = mainListV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!widthGot) {
                    int width = mainListV.getWidth();
                    if (width > 0) {
                        if (adapter != null) adapter.notifyDataSetChanged();
                        widthGot = true;
                    }
                }

            }
        });
        mPullToRefreshAttacher.setEnabled(true);

        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);

        // Selecting the stored spinner item calls onNavigationItemSelected, which runs changeMode
        // for the current mode.
        setNavigationMenu();
        return v;
    }

    /**
     * Fills the action bar spinner with six fixed entries followed by the user's custom lists, so
     * that spinner positions match the mode numbers. With two lists, the array has 8 entries and
     * the lists sit at positions 6 and 7.
     */
    public void setNavigationMenu() {
        final ActionBar bar = getActivity().getActionBar();

        bar.setDisplayShowTitleEnabled(false);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        getActivity().getResources().getStringArray(R.array.news_navigation);
        // Six fixed slots plus one for each custom list.
        String[] btns = new String[Account.newsLists.size() + 6];
        btns[0] = getString(R.string.all_news);
        btns[1] = getString(R.string.recommended);
        btns[2] = getString(R.string.friends);
        btns[3] = getString(R.string.groups);
        btns[4] = getString(R.string.following);
        btns[5] = getString(R.string.photos);
        for (int i = 0; i < Account.newsLists.size(); i++) {
            btns[i + 6] = Account.newsLists.get(i).getTitle();
        }


        ActionBarSpinnerAdapter mSpinnerAdapter = new ActionBarSpinnerAdapter(getActivity(), btns, getActivity().getResources().getString(R.string.newsfeed));
        getActivity().getActionBar().setListNavigationCallbacks(mSpinnerAdapter, this);

        // If selecting the stored mode throws, the spinner falls back to all news.
        try {
            bar.setSelectedNavigationItem(Account.mCurrentNewsMode);
        } catch (Exception e) {

            bar.setSelectedNavigationItem(0);
        }

    }

    /**
     * Opens the post composer with fragment code 3 and the user's own id as owner. It uses a
     * floating window on tablets and a full activity on phones. Finishing with RESULT_OK reloads
     * the feed through onActivityResult.
     */
    void newPost() {

        Intent intent;
        if (helper.isTablet(getActivity()))
            intent = new Intent(getActivity(), FloatingActivity.class);
        else
            intent = new Intent(getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", 3);
        intent.putExtra("owner_id", Account.user_id);
        startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
    }

    /**
     * Handles add post and the ban list screen. Any other item goes to the superclass and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.vkNewsfeedAddPostMenu:
                newPost();
                break;
            case R.id.vkNewsfeedBlacklistMenu:
                Intent i;
                if (helper.isTablet(getActivity()))
                    i = new Intent(getActivity(), FloatingActivity.class);
                else
                    i = new Intent(getActivity(), MainFragmentActivity.class);
                i.putExtra("fragment", Const.FRAGMENT_CODE_VK_BANNED);
                startActivity(i);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Does nothing while a load runs. Callers that need a reload after the running load set
     * mRefreshPending first, as changeMode does.
     */
    public void refresh() {
        if (!gettingwall) {

            (new GetNews())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);


        }
    }


    /**
     * Adds the feed menu. The add-post item is hidden in L style. The search action view is an
     * EditText: it is cleared on collapse, takes focus on expand, and the IME search action opens
     * the search screen on the news tab with the typed query.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vk_newsfeed, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem newPost = menu.findItem(R.id.vkNewsfeedAddPostMenu);

        if (Lounge.mAllowLStyle)
            newPost.setVisible(false);

        final EditText searchEditText = (EditText) menu.findItem(R.id.search).getActionView();
        final MenuItem searchItem = menu.findItem(R.id.search);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            public boolean onMenuItemActionCollapse(MenuItem item) {

                searchEditText.getText().clear();
                return true;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {

                searchEditText.requestFocus();
                return true;
            }


        });
        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", searchEditText.getText().toString());
                    intent.putExtra("tabCode", Const.TAB_CODE_NEWS);

                    getActivity().startActivity(intent);
                    searchEditText.getText().clear();
                    // Clearing the text and collapsing resets the search field for when the user
                    // comes back.
                    searchItem.collapseActionView();

                    result = true; // Нажатие на кнопку обработано
                }
                return result;
            }
        });


    }


    /**
     * Replaces the cached all-news table, named "news" plus the user id, with up to 30 of the
     * first items. It then saves offset and cursor to preferences synchronously with commit().
     */
    public void saveNewsToDB() {
        // The items are copied here on the UI thread, so the background write sees a stable list.
        final ArrayList<NewsItem> items = Account.newsfeed != null
                ? new ArrayList<NewsItem>(Account.newsfeed.items) : null;
        Runnable saveFeed = new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                String uid = "news" + String.valueOf(Account.user_id);

                VkNewsFeedDBHelper vkNewsFeedDBHelper = new VkNewsFeedDBHelper(context, uid);
                try {
                    SQLiteDatabase db = vkNewsFeedDBHelper.getWritableDatabase();

                    vkNewsFeedDBHelper.cr(db);
                    if (items != null) {
                        // All rows are deleted first, so the table holds only this snapshot and
                        // not previous saves as well.
                        db.delete(uid, null, null);
                        // Caps the snapshot at 30 rows. With 45 items, a is 30 and items 29 down
                        // to 0 are written. With 12 items, all 12 are written.
                        int a = 30;
                        if (a > items.size())
                            a = items.size();
                        // Rows are inserted from the highest index to index 0. readNewsFromDB
                        // reverses what it reads, which puts item 0 back at the top.
                        for (int i = (a - 1); i != -1; i--) {
                            // One ContentValues object is reused for every row. Every key is put
                            // again on each pass, so no value leaks from the previous row.
                            cv.put("unparsed", items.get(i).unparsedJSON);
                            cv.put("first_name", items.get(i).first_name);

                            cv.put("last_name", items.get(i).last_name);

                            cv.put("photo", items.get(i).photo_medium_rec);
                            if (items.get(i).mainUserOnline)
                                cv.put("online", 1);
                            else
                                cv.put("online", 0);

                            cv.put("copy_owner_name", items.get(i).copy_owner_name);
                            cv.put("group_name", items.get(i).group_name);
                            cv.put("copy_date", items.get(i).copy_date);
                            cv.put("copy_photo", items.get(i).copy_photo);
                            cv.put("signer_name", items.get(i).signerName);

                            db.insert(uid, null, cv);
                        }
                    }
                } catch (Exception e) {
                    helper.WriteError("save newsfeed: " + e.getMessage());
                } finally {
                    vkNewsFeedDBHelper.close();
                }
            }
        };
        // The database write runs on the shared worker pool and uses the copy taken above.
        worker.schedule(saveFeed, 0, TimeUnit.SECONDS);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("newsOffset" + String.valueOf(Account.user_id), offset);
        editor.putString("newsFrom" + String.valueOf(Account.user_id), from);
        editor.commit();
    }

    /**
     * Appends the given feed's items to the cache table on the worker pool, with no delete and no
     * 30-row cap. hiddenNews arrives oldest first, so its rows follow the older snapshot rows, and
     * the reversal in readNewsFromDB shows them first.
     */
    public void addNewsToDB(final Newsfeed nfeed) {
        Runnable saveFeed = new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                String uid = "news" + String.valueOf(Account.user_id);

                VkNewsFeedDBHelper vkNewsFeedDBHelper = new VkNewsFeedDBHelper(context, uid);
                SQLiteDatabase db = vkNewsFeedDBHelper.getWritableDatabase();

                vkNewsFeedDBHelper.cr(db);
                if (nfeed != null) {

                    for (int i = 0; i < nfeed.items.size(); i++) {
                        NewsItem newsItem = nfeed.items.get(i);

                        cv.put("unparsed", newsItem.unparsedJSON);
                        cv.put("first_name", newsItem.first_name);

                        cv.put("last_name", newsItem.last_name);

                        cv.put("photo", newsItem.photo_medium_rec);
                        if (newsItem.mainUserOnline)
                            cv.put("online", 1);
                        else
                            cv.put("online", 0);

                        cv.put("copy_owner_name", newsItem.copy_owner_name);
                        cv.put("group_name", newsItem.group_name);
                        cv.put("copy_date", newsItem.copy_date);
                        cv.put("copy_photo", newsItem.copy_photo);

                        cv.put("signer_name", newsItem.signerName);
                        db.insert(uid, null, cv);
                    }
                }
                vkNewsFeedDBHelper.close();
            }
        };
        worker.schedule(saveFeed, 0, TimeUnit.SECONDS);
    }

    /**
     * Reads the cached all-news rows on the calling thread and rebuilds the NewsItem objects, then
     * returns them in reverse order. Any failure is logged, and whatever was read so far is
     * returned.
     */
    public Newsfeed readNewsFromDB() {
        String nam = "news" + String.valueOf(Account.user_id);
        Newsfeed newsfeed = new Newsfeed();
        VkNewsFeedDBHelper vkNewsFeedDBHelper = new VkNewsFeedDBHelper(context, nam);
        SQLiteDatabase db = vkNewsFeedDBHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.query(nam, null, null, null, null, null, null);
            vkNewsFeedDBHelper.cr(db);
            if (c.moveToFirst()) {
                int unparsedI = c.getColumnIndex("unparsed");
                int fname = c.getColumnIndex("first_name");
                int lname = c.getColumnIndex("last_name");
                int photo = c.getColumnIndex("photo");
                int online = c.getColumnIndex("online");
                int copyname = c.getColumnIndex("copy_owner_name");
                int groupname = c.getColumnIndex("group_name");
                int copydate = c.getColumnIndex("copy_date");
                int copyphoto = c.getColumnIndex("copy_photo");
                int signername = c.getColumnIndex("signer_name");
                do {
                    try {
                        // Each item is parsed from its stored JSON. Then the display fields, which
                        // the tasks fill from profile and group lookups and not from that JSON,
                        // are restored from their own columns.
                        JSONObject object = new JSONObject(c.getString(unparsedI));
                        NewsItem ni = NewsItem.parse(object, false);


                        ni.unparsedJSON = c.getString(unparsedI);
                        ni.first_name = c.getString(fname);

                        ni.last_name = c.getString(lname);

                        ni.photo_medium_rec = c.getString(photo);

                        ni.copy_owner_name = c.getString(copyname);
                        ni.group_name = c.getString(groupname);
                        ni.copy_date = c.getLong(copydate);
                        ni.copy_photo = c.getString(copyphoto);
                        ni.signerName = c.getString(signername);

                        // online is stored as 1 or 0. Any other value reads as offline.
                        int o = c.getInt(online);
                        if (o == 1) {
                            ni.mainUserOnline = true;
                        } else {
                            ni.mainUserOnline = false;
                        }


                        // A row that fails to parse is skipped silently, and the loop goes on with
                        // the next row.
                        newsfeed.items.add(ni);
                    } catch (Exception e) {
                    }
                }
                while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            helper.WriteError("read newsfeed: " + e.getMessage());
        }
        // Closes the cursor when an exception skipped the close above.
        if (c != null && !c.isClosed()) c.close();
        vkNewsFeedDBHelper.close();

        // Reversing undoes the reversed insertion order of saveNewsToDB.
        Collections.reverse(newsfeed.items);
        return newsfeed;
    }


    /**
     * Attaches the item click and long click handlers, creates the Api client, may start a startup
     * load, and installs the scroll listener. It runs after onCreateView, so mainListV and the
     * adapter already exist.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewsItem wm = (NewsItem) mainListV.getItemAtPosition(position);

                // Photo-type items do nothing on click. Any other item opens fragment code 4 with
                // the post's ids, names, photos and raw JSON. RESULT_OK from there reloads the
                // feed.
                if (!wm.type.equals("photo") && !wm.type.equals("wall_photo")) {
                    Intent intent;
                    if (helper.isTablet(getActivity()))
                        intent = new Intent(getActivity(), FloatingActivity.class);
                    else
                        intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", 4);
                    intent.putExtra("owner_id", wm.source_id);
                    intent.putExtra("post_id", wm.post_id);
                    intent.putExtra("first_name", wm.first_name);
                    intent.putExtra("last_name", wm.last_name);
                    intent.putExtra("copy_owner_name", wm.copy_owner_name);
                    intent.putExtra("group_name", wm.group_name);
                    intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
                    intent.putExtra("copy_owner_id", wm.copy_owner_id);
                    intent.putExtra("unparsed", wm.unparsedJSON);
                    intent.putExtra("copy_photo", wm.copy_photo);
                    intent.putExtra("from_news", true);
                    intent.putExtra("signer_name", wm.signerName);
                    startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);

                }
            }
        });

        mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int pos, long id) {
                final NewsItem mess = (NewsItem) mainListV.getItemAtPosition(pos);
                String[] items = getResources().getStringArray(R.array.vk_news_longclick);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        // Only the first long-click entry has an action: it bans the post's source
                        // with AddBan. The source_id long is boxed to the Long that AddBan casts
                        // back.
                        switch (item) {
                            case 0:
                                (new AddBan())
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mess.source_id);
                                break;
                        }

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });

        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }
        // Startup load for all news. In mode 0, when onCreateView just built the adapter,
        // createAdapter already read the cache, so an empty feed here means nothing was cached and
        // the whole feed is fetched. Otherwise, when nothing is loading and the feed was refreshed
        // earlier, only newer posts are checked for.
        if (Prefs.refreshOnStartup && Account.mCurrentNewsMode == MODE_ALL_NEWS) {
            if (Account.newsfeed.items.size() == 0)
                (new GetNews())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
            else if (!gettingwall && Account.newsRefreshed)
                (new GetNewNews()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        // Both overrides replace the library's handlers. Image loading is paused and resumed by
        // hand in onScrollStateChanged.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling) {

            @Override
            public void onScroll(AbsListView arg0, int firstVisible, int visibleCount,
                                 int totalCount) {

                try {

                    mCurrentTopItem = mainListV.getFirstVisiblePosition();
                    // getChildAt(0) is null when the list has no rows. The resulting exception is
                    // swallowed, and the pull-to-refresh state stays as it was.
                    mCurrentTopItemTop = mainListV.getChildAt(0).getTop();
                    // Pull-to-refresh is enabled only while the first visible child's top sits
                    // exactly at the list's top padding.
                    if (mCurrentTopItemTop - mainListV.getPaddingTop() == 0)
                        mPullToRefreshAttacher.setEnabled(true);
                    else mPullToRefreshAttacher.setEnabled(false);
                } catch (Exception e) {

                }

                // The current position is compared with the snapshot taken when scrolling last
                // went idle. Example: the idle snapshot is row 5 with top -20. Row 5 at top -10
                // while still scrolling shows the button. Row 5 at top -40 hides it. Any row below
                // 5 hides it. Reaching row 0 shows it.
                if (firstVisible <= mLastTopItem) {

                    if ((!mIDLE && mCurrentTopItemTop > mLastTopItemTop) || firstVisible == 0)

                        performWriteButtonVisibility(true);
                    else if (firstVisible == mLastTopItem && mCurrentTopItemTop < mLastTopItemTop)
                        performWriteButtonVisibility(false);
                } else
                    performWriteButtonVisibility(false);

            }


            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Every state change re-enables adapter animation and clears mIDLE. Only the idle
                // case turns animation back off and sets mIDLE.
                final int firstVisible = mainListV.getFirstVisiblePosition();
                adapter.allowAnimate = true;
                mIDLE = false;

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mIDLE = true;
                        position = firstVisible;
                        mLastTopItem = firstVisible;

                        try {

                            mLastTopItemTop = mainListV.getChildAt(0).getTop();
                        } catch (Exception e) {


                        }

                        imageLoader.resume();
                        adapter.allowAnimate = false;

                        // The count includes the footer. With 20 posts plus the footer, the count
                        // is 21, so a last visible position of 18 or more triggers the next page.
                        if ((mainListV.getLastVisiblePosition()
                                >= mainListV.getCount() - 3)) {

                            // Before Honeycomb, execute() already ran tasks in parallel. Later
                            // versions need startMyTask to use the thread pool.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                                if (!gettingwall)
                                    (new GetMoreWall()).execute();
                            } else {

                                if (!gettingwall) startMyTask(new GetMoreWall());
                            }
                        }

                        try {

                            // Saves the scroll position for the current mode, which changeMode
                            // restores when returning to that mode.
                            if (Account.mCurrentNewsMode == MODE_ALL_NEWS) {
                                Account.firstVisibleItemNews = firstVisible;
                                Account.firstVisibleItemNewsTop = mainListV.getChildAt(0).getTop();
                            } else {
                                Account.firstVisibleItemOtherNews = firstVisible;
                                Account.firstVisibleItemOtherNewsTop = mainListV.getChildAt(0).getTop();
                            }
                        } catch (Exception e) {
                            helper.WriteError("Newsfeed: can't get child at 0");
                        }
                        break;
                    // Touch scrolling and flinging pause image loading, and the idle state resumes
                    // it.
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
    }

    /**
     * Slides the write button in or out to match the scroll direction. It does nothing when
     * animation is not allowed or an animation is running. It starts a slide only when the button
     * is in the opposite state, so repeated calls during one scroll start at most one animation.
     */
    void performWriteButtonVisibility(boolean visibility) {

        if (!mAllowWriteButtonAnimate) return;

        if (mWriteButtonAnimating) return;

        if (visibility) {
            if (mWriteButton.getVisibility() == View.GONE) {
                mWriteButton.startAnimation(mMoveUp);
            }
        } else {
            if (mWriteButton.getVisibility() == View.VISIBLE)
                mWriteButton.startAnimation(mMoveDown);
        }
    }

    /**
     * Shows the captcha image from the exception with an input field. OK retries GetNews with the
     * captcha sid as the first argument and the typed key as the second, which is the order
     * GetNews reads them. Cancel only closes the dialog.
     */
    public void showCaptcha(final KException e) {
        if (e != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View view = View.inflate(getActivity(), R.layout.captcha, null);
            final EditText text = (EditText) view.findViewById(R.id.textView);
            final ImageView image = (ImageView) view.findViewById(R.id.imageView);

            imageLoader.displayImage(e.captcha_img, image);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    (new GetNews())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    e.captcha_sid,
                                    text.getText().toString());
                }
            });

            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            dialog.setView(view);
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    VkNewsfeedAdapter adapter;

    /**
     * Static pool of five threads shared by all instances. saveNewsToDB and addNewsToDB schedule
     * their database writes on it with zero delay.
     */
    final static private ScheduledExecutorService worker =
            Executors.newScheduledThreadPool(5);

    /**
     * Runs the task on the thread pool. From API 11 on, execute() would queue it behind other
     * tasks on the serial executor.
     */
    @TargetApi(11)
    void startMyTask(AsyncTask asyncTask) {

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Top visible row recorded when scrolling last went idle.
     */
    int position;

    boolean mIDLE = false;

    boolean mWriteButtonAnimating = false;
    boolean mAllowWriteButtonAnimate = false;

    /**
     * Asks for the next page when scrolling stops within three rows of the end, as long as the
     * list holds fewer rows than totalPostCount and nothing is loading.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            if (mainListV.getCount() < totalPostCount) {
                if ((mainListV.getLastVisiblePosition()
                        >= mainListV.getCount() - 3)) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        if (!gettingwall) (new GetMoreWall()).execute();
                    } else {

                        if (!gettingwall) startMyTask(new GetMoreWall());
                    }
                }
            }
        }
    }

    /**
     * Fetches posts newer than the first adapter item into hiddenNews and shows the "new posts"
     * button with their count. The merge happens only when the user presses that button.
     */
    class GetNewNews extends AsyncTask<Void, Void, Void> {
        ArrayList<Long> usersUIDs = new ArrayList<>();

        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // doInBackground reads adapter item 0. An empty adapter cancels the task here, so
            // neither doInBackground nor onPostExecute runs.
            if (adapter.getCount() == 0) cancel(true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The start time is the first item's date plus one, so a post at exactly that date
                // is not fetched again. Example: a date of 1000 asks from 1001.
                hiddenNews = api.getNews(adapter.getItem(0).date + 1,
                        0,
                        0, null, 0, null, null, null, null
                );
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
                // This unbraced if governs the whole block below, so a failed request changes
                // nothing.
                if (success)

                    if (hiddenNews.items.size() > 0) {
                        for (int i = 0; i < hiddenNews.items.size(); i++) {
                            // A negative source_id marks a group post. Its author is found in
                            // groups where source_id equals minus gid, so source -15 matches gid
                            // 15. Positive ids are matched against profile uid.
                            if (hiddenNews.items.get(i).source_id < 0)
                                hiddenNews.items.get(i).isGroup = true;
                            for (int b = 0; b < hiddenNews.profiles.size(); b++) {
                                if (!hiddenNews.items.get(i).isGroup
                                        &&
                                        hiddenNews.items.get(i).source_id == hiddenNews.profiles.get(b).uid) {
                                    hiddenNews.items.get(i).first_name = hiddenNews.profiles.get(b).first_name;
                                    hiddenNews.items.get(i).last_name = hiddenNews.profiles.get(b).last_name;
                                    hiddenNews.items.get(i).photo_medium_rec = hiddenNews.profiles.get(b).photo_100;
                                    hiddenNews.items.get(i).mainUserOnline = hiddenNews.profiles.get(b).online;
                                }
                                // The signer is resolved for every item, group posts included.
                                if (hiddenNews.items.get(i).signer_id == hiddenNews.profiles.get(b).uid) {
                                    hiddenNews.items.get(i).signerName = hiddenNews.profiles.get(b).first_name + " " + hiddenNews.profiles.get(b).last_name;
                                }

                                if (hiddenNews.items.get(i).copy_owner_id > 0
                                        &&
                                        hiddenNews.items.get(i).copy_owner_id == hiddenNews.profiles.get(b).uid) {
                                    hiddenNews.items.get(i).copy_owner_name = hiddenNews.profiles.get(b).first_name + " " + hiddenNews.profiles.get(b).last_name;
                                    hiddenNews.items.get(i).copy_photo = hiddenNews.profiles.get(b).photo_100;
                                }
                            }
                            for (int b = 0; b < hiddenNews.groups.size(); b++) {

                                if (hiddenNews.items.get(i).isGroup
                                        &&
                                        hiddenNews.items.get(i).source_id == hiddenNews.groups.get(b).gid * (-1)) {
                                    hiddenNews.items.get(i).first_name = hiddenNews.groups.get(b).name;
                                    hiddenNews.items.get(i).photo_medium_rec = hiddenNews.groups.get(b).photo;
                                }
                                if (hiddenNews.items.get(i).copy_owner_id < 0
                                        &&
                                        hiddenNews.items.get(i).copy_owner_id == hiddenNews.groups.get(b).gid * (-1)) {
                                    hiddenNews.items.get(i).group_name = hiddenNews.groups.get(b).name;
                                    hiddenNews.items.get(i).copy_photo = hiddenNews.groups.get(b).photo;
                                }
                            }
                        }
                        // Reversed to oldest first, which the "new posts" button relies on when it
                        // prepends items one by one.
                        Collections.reverse(hiddenNews.items);

                        vkNewsFragmentNewButton.setVisibility(View.VISIBLE);
                        // Fewer than 50 new posts shows the exact count between the "show" and
                        // "newPosts" strings. 50 or more shows a fixed text.
                        if (hiddenNews.items.size() < 50)
                            vkNewsFragmentNewButton.setText(
                                    getActivity().getResources().getString(R.string.show) + " " + hiddenNews.items.size() + " " +
                                            getActivity().getResources().getString(R.string.newPosts));
                        else
                            vkNewsFragmentNewButton.setText(
                                    getActivity().getResources().getString(R.string.show_new_posts));
                        Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        vkNewsFragmentNewButton.startAnimation(fadein);
                    }
            } catch (Exception e) {
                helper.WriteError("Can't set wall messages. " + e.getMessage());
            }

        }
    }

    /**
     * Appends the next page for the current mode. It reads the cursor and offset, updates the
     * cursor from next_from, resolves authors, and adds the items to both the Account feed and the
     * adapter. The footer progress bar is visible for the duration.
     */
    class GetMoreWall extends AsyncTask<Void, Void, Void> {

        ArrayList<Long> usersUIDs = new ArrayList<>();

        boolean success = true;
        Newsfeed nfnf;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingwall = true;
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Modes 0 to 5 pick the endpoint and source filter. Friends, groups and following
                // pass a source filter, photos passes a type filter, and recommended uses its own
                // endpoint. Modes from 6 up filter by "list" plus the custom list's id.
                if (Account.mCurrentNewsMode < 6) {
                    if (Account.mCurrentNewsMode == MODE_ALL_NEWS) {
                        nfnf = api.getNews(0,
                                Const.VK_NEWS_COUNT, 0, from, offset, null, null, null, null);
                        // The cursor is written from the background thread as soon as the page
                        // arrives, before onPostExecute runs.
                        from = nfnf.next_from;
                    } else {
                        if (Account.mCurrentNewsMode == MODE_RECOMMENDED_NEWS) {
                            nfnf = api.getRecommendedNews(0,
                                    Const.VK_NEWS_COUNT, 0, otherFrom, offset, null, null);
                        } else if (Account.mCurrentNewsMode == MODE_PHOTOS) {

                            nfnf = api.getNews(0,
                                    Const.VK_NEWS_COUNT, 0, otherFrom, offset, null, null, null, "photo,photo_tags,wall_photo");
                        } else {
                            String source_ids = null;
                            if (Account.mCurrentNewsMode == MODE_FRIENDS) {
                                source_ids = "friends";
                            } else if (Account.mCurrentNewsMode == MODE_GROUPS) {
                                source_ids = "groups,pages";

                            }
                            // This separate if still works with the chain above, because each mode
                            // is a single value.
                            if (Account.mCurrentNewsMode == MODE_FOLLOWING) {
                                source_ids = "following";
                            }
                            nfnf = api.getNews(
                                    0,
                                    Const.VK_NEWS_COUNT,
                                    0,
                                    otherFrom,
                                    offset,
                                    null,
                                    null,
                                    source_ids,
                                    null
                            );
                        }
                        otherFrom = nfnf.next_from;
                    }
                } else {
                    String source_ids = "list" + String.valueOf(Account.newsLists.get(Account.mCurrentNewsMode - 6).getID());

                    nfnf = api.getNews(
                            0,
                            Const.VK_NEWS_COUNT,
                            0,
                            otherFrom,
                            offset,
                            null,
                            null,
                            source_ids,
                            null
                    );
                    otherFrom = nfnf.next_from;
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

                // On failure no items are added, but the busy flag and progress bar are still
                // reset below.
                if (success) {

                    for (int i = 0; i < nfnf.items.size(); i++) {

                        if (nfnf.items.get(i).source_id < 0)
                            nfnf.items.get(i).isGroup = true;
                        for (int b = 0; b < nfnf.profiles.size(); b++) {

                            if (!nfnf.items.get(i).isGroup
                                    &&
                                    nfnf.items.get(i).source_id == nfnf.profiles.get(b).uid) {
                                nfnf.items.get(i).first_name = nfnf.profiles.get(b).first_name;
                                nfnf.items.get(i).last_name = nfnf.profiles.get(b).last_name;
                                nfnf.items.get(i).photo_medium_rec = nfnf.profiles.get(b).photo_100;
                                nfnf.items.get(i).mainUserOnline = nfnf.profiles.get(b).online;
                            }
                            if (nfnf.items.get(i).signer_id == nfnf.profiles.get(b).uid) {
                                nfnf.items.get(i).signerName = nfnf.profiles.get(b).first_name + " " + nfnf.profiles.get(b).last_name;
                            }

                            if (nfnf.items.get(i).copy_owner_id > 0
                                    &&
                                    nfnf.items.get(i).copy_owner_id == nfnf.profiles.get(b).uid) {
                                nfnf.items.get(i).copy_owner_name = nfnf.profiles.get(b).first_name + " " + nfnf.profiles.get(b).last_name;
                                nfnf.items.get(i).copy_photo = nfnf.profiles.get(b).photo_100;
                            }
                        }
                        for (int b = 0; b < nfnf.groups.size(); b++) {

                            if (nfnf.items.get(i).isGroup
                                    &&
                                    nfnf.items.get(i).source_id == nfnf.groups.get(b).gid * (-1)) {
                                nfnf.items.get(i).first_name = nfnf.groups.get(b).name;
                                nfnf.items.get(i).photo_medium_rec = nfnf.groups.get(b).photo;
                            }
                            if (nfnf.items.get(i).copy_owner_id < 0
                                    &&
                                    nfnf.items.get(i).copy_owner_id == nfnf.groups.get(b).gid * (-1)) {
                                nfnf.items.get(i).group_name = nfnf.groups.get(b).name;
                                nfnf.items.get(i).copy_photo = nfnf.groups.get(b).photo;
                            }
                        }
                    }
                    if (Account.mCurrentNewsMode == MODE_ALL_NEWS) {
                        Account.newsfeed.items.addAll(nfnf.items);
                        adapter.addAll(nfnf.items);

                    } else {
                        Account.otherNews.items.addAll(nfnf.items);
                        adapter.addAll(nfnf.items);

                    }
                }

                gettingwall = false;

                progressbar.setVisibility(View.GONE);
                // Runs the reload that changeMode asked for while this page was loading.
                if (mRefreshPending) {
                    mRefreshPending = false;
                    refresh();
                }
            } catch (Exception e) {
                helper.WriteError("Can't set wall messages. " + e.getMessage());
            }

        }
    }

    /**
     * Bans a source by id. On success it reloads the whole feed with GetNews, started directly
     * without the gettingwall check.
     */
    class AddBan extends AsyncTask<Object, Void, Void> {

        long id;
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {

            // The argument arrives as a boxed Long from the long click handler and is unboxed by
            // this cast.
            id = (long) params[0];
            try {
                api.addBan(id);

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

                    (new GetNews())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);

                }
            } catch (Exception e) {
                helper.WriteError("Can't set wall messages. " + e.getMessage());
            }

        }
    }

    /**
     * Reloads the first page of the current mode. Its arguments are a captcha sid and key, both
     * null for ordinary loads. On success it replaces Account.newsfeed or Account.otherNews,
     * resolves author names, rebinds the list and persists the paging cursor.
     */
    class GetNews extends AsyncTask<Object, Void, Void> {


        boolean success = true;
        boolean captcha = false;
        KException exc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingwall = true;
            // Newer-post results from before the reload are hidden, since the reload brings the
            // latest posts anyway.
            vkNewsFragmentNewButton.setVisibility(View.GONE);
            mPullToRefreshAttacher.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Object... params) {

            String c_sid = (String) params[0];
            String c_key = (String) params[1];

            try {
                if (Account.mCurrentNewsMode < 6) {

                    if (Account.mCurrentNewsMode == MODE_ALL_NEWS) {

                        // Api.getNews takes the key before the sid, the reverse of this task's
                        // argument order.
                        Account.newsfeed = api.getNews(0, Const.VK_NEWS_COUNT, 0, null, 0, c_key, c_sid, null, null);
                    } else if (Account.mCurrentNewsMode == MODE_RECOMMENDED_NEWS) {

                        Account.otherNews = api.getRecommendedNews(0, Const.VK_NEWS_COUNT, 0, null, 0, c_key, c_sid);
                    } else if (Account.mCurrentNewsMode == MODE_PHOTOS) {

                        Account.otherNews = api.getNews(0, Const.VK_NEWS_COUNT, 0, null, 0,
                                c_key, c_sid, null, "photo,photo_tags,wall_photo");
                    } else {

                        String source_ids = null;
                        if (Account.mCurrentNewsMode == MODE_FRIENDS) {
                            source_ids = "friends";
                        } else if (Account.mCurrentNewsMode == MODE_GROUPS) {
                            source_ids = "groups,pages";

                        }
                        if (Account.mCurrentNewsMode == MODE_FOLLOWING) {
                            source_ids = "following";
                        }
                        Account.otherNews = api.getNews(
                                0,
                                Const.VK_NEWS_COUNT,
                                0,
                                null,
                                0,
                                c_key,
                                c_sid,
                                source_ids,
                                null
                        );
                    }
                } else {
                    String source_ids = "list" + String.valueOf(Account.newsLists.get(Account.mCurrentNewsMode - 6).getID());

                    Account.otherNews = api.getNews(
                            0,
                            Const.VK_NEWS_COUNT,
                            0,
                            null,
                            0,
                            c_key,
                            c_sid,
                            source_ids,
                            null
                    );
                }


            } catch (NullPointerException e) {
                success = false;

                helper.WriteError("Can't send message. " + e.getMessage());
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } catch (JSONException e) {
                success = false;
                e.printStackTrace();
            } catch (KException e) {
                success = false;
                // Only a KException carrying a captcha sid leads to the captcha dialog. The
                // exception is kept so onPostExecute can show the dialog on the UI thread.
                if (e.captcha_sid != null) {

                    captcha = true;
                    exc = e;


                }
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog's OK starts a new GetNews. This task still finishes below and clears
                // gettingwall.
                if (captcha)
                    showCaptcha(exc);

                if (success) {

                    if (Account.mCurrentNewsMode == MODE_ALL_NEWS) {
                        from = Account.newsfeed.next_from;
                        Account.newsRefreshed = true;


                        for (int i = 0; i < Account.newsfeed.items.size(); i++) {

                            if (Account.newsfeed.items.get(i).source_id < 0)
                                Account.newsfeed.items.get(i).isGroup = true;
                            for (int b = 0; b < Account.newsfeed.profiles.size(); b++) {

                                if (!Account.newsfeed.items.get(i).isGroup
                                        &&
                                        Account.newsfeed.items.get(i).source_id == Account.newsfeed.profiles.get(b).uid) {
                                    Account.newsfeed.items.get(i).first_name = Account.newsfeed.profiles.get(b).first_name;
                                    Account.newsfeed.items.get(i).last_name = Account.newsfeed.profiles.get(b).last_name;
                                    Account.newsfeed.items.get(i).photo_medium_rec = Account.newsfeed.profiles.get(b).photo_100;
                                    Account.newsfeed.items.get(i).mainUserOnline = Account.newsfeed.profiles.get(b).online;
                                }
                                if (Account.newsfeed.items.get(i).signer_id == Account.newsfeed.profiles.get(b).uid) {
                                    Account.newsfeed.items.get(i).signerName = Account.newsfeed.profiles.get(b).first_name + " " + Account.newsfeed.profiles.get(b).last_name;
                                }
                                if (Account.newsfeed.items.get(i).copy_owner_id > 0
                                        &&
                                        Account.newsfeed.items.get(i).copy_owner_id == Account.newsfeed.profiles.get(b).uid) {
                                    Account.newsfeed.items.get(i).copy_owner_name = Account.newsfeed.profiles.get(b).first_name + " " + Account.newsfeed.profiles.get(b).last_name;
                                    Account.newsfeed.items.get(i).copy_photo = Account.newsfeed.profiles.get(b).photo_100;
                                }
                            }
                            for (int b = 0; b < Account.newsfeed.groups.size(); b++) {

                                if (Account.newsfeed.items.get(i).isGroup
                                        &&
                                        Account.newsfeed.items.get(i).source_id == Account.newsfeed.groups.get(b).gid * (-1)) {
                                    Account.newsfeed.items.get(i).first_name = Account.newsfeed.groups.get(b).name;
                                    Account.newsfeed.items.get(i).photo_medium_rec = Account.newsfeed.groups.get(b).photo;

                                }
                                if (Account.newsfeed.items.get(i).copy_owner_id < 0
                                        &&
                                        Account.newsfeed.items.get(i).copy_owner_id == Account.newsfeed.groups.get(b).gid * (-1)) {
                                    Account.newsfeed.items.get(i).group_name = Account.newsfeed.groups.get(b).name;
                                    Account.newsfeed.items.get(i).copy_photo = Account.newsfeed.groups.get(b).photo;
                                }
                            }
                        }
                        // The adapter is built here only if none exists. Otherwise the existing
                        // adapter is cleared and refilled, so the list keeps its adapter.
                        if (adapter == null) {

                            adapter = new VkNewsfeedAdapter(getActivity(), Account.newsfeed.items, false, false, mFragment);
                            mainListV.setAdapter(adapter);
                            mainListV.setVisibility(View.VISIBLE);
                            Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
                            mainListV.startAnimation(fadein);

                        } else {
                            adapter.clear();
                            adapter.addAll(Account.newsfeed.items);

                        }

                        // Caches up to 30 items and saves offset and cursor for the next start.
                        saveNewsToDB();
                    } else {
                        otherFrom = Account.otherNews.next_from;
                        Account.otherNewsRefreshed = true;

                        for (int i = 0; i < Account.otherNews.items.size(); i++) {
                            if (Account.otherNews.items.get(i).source_id < 0)
                                Account.otherNews.items.get(i).isGroup = true;
                            for (int b = 0; b < Account.otherNews.profiles.size(); b++) {

                                if (!Account.otherNews.items.get(i).isGroup
                                        &&
                                        Account.otherNews.items.get(i).source_id == Account.otherNews.profiles.get(b).uid) {

                                    Account.otherNews.items.get(i).first_name = Account.otherNews.profiles.get(b).first_name;
                                    Account.otherNews.items.get(i).last_name = Account.otherNews.profiles.get(b).last_name;
                                    Account.otherNews.items.get(i).photo_medium_rec = Account.otherNews.profiles.get(b).photo_100;
                                    Account.otherNews.items.get(i).mainUserOnline = Account.otherNews.profiles.get(b).online;

                                }
                                if (Account.otherNews.items.get(i).signer_id == Account.otherNews.profiles.get(b).uid) {
                                    Account.otherNews.items.get(i).signerName = Account.otherNews.profiles.get(b).first_name + " " + Account.otherNews.profiles.get(b).last_name;
                                }
                                if (Account.otherNews.items.get(i).copy_owner_id > 0
                                        &&
                                        Account.otherNews.items.get(i).copy_owner_id == Account.otherNews.profiles.get(b).uid) {
                                    Account.otherNews.items.get(i).copy_owner_name = Account.otherNews.profiles.get(b).first_name + " " + Account.otherNews.profiles.get(b).last_name;
                                    Account.otherNews.items.get(i).copy_photo = Account.otherNews.profiles.get(b).photo_100;
                                }
                            }
                            for (int b = 0; b < Account.otherNews.groups.size(); b++) {

                                if (Account.otherNews.items.get(i).isGroup
                                        &&
                                        Account.otherNews.items.get(i).source_id == Account.otherNews.groups.get(b).gid * (-1)) {
                                    Account.otherNews.items.get(i).first_name = Account.otherNews.groups.get(b).name;
                                    Account.otherNews.items.get(i).photo_medium_rec = Account.otherNews.groups.get(b).photo;

                                }
                                if (Account.otherNews.items.get(i).copy_owner_id < 0
                                        &&
                                        Account.otherNews.items.get(i).copy_owner_id == Account.otherNews.groups.get(b).gid * (-1)) {
                                    Account.otherNews.items.get(i).group_name = Account.otherNews.groups.get(b).name;
                                    Account.otherNews.items.get(i).copy_photo = Account.otherNews.groups.get(b).photo;

                                }
                            }
                        }
                        // Other modes always get a new adapter for the freshly loaded list.
                        adapter = new VkNewsfeedAdapter(getActivity(), Account.otherNews.items, false, false, mFragment);
                        mainListV.setAdapter(adapter);

                        // Undoes the hide done by changeMode before this load started.
                        if (mainListV.getVisibility() == View.GONE) {
                            mainListV.setVisibility(View.VISIBLE);
                            Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
                            mainListV.startAnimation(fadein);
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Only the cursor is saved here. createAdapter reads the offset for these
                        // modes from "otherNewsOffset".
                        editor.putString("otherNewsFrom" + String.valueOf(Account.user_id), otherFrom);
                        editor.commit();
                    }
                }
                // Cleared only when onPostExecute gets this far. The empty catch below swallows
                // any exception thrown before this line.
                gettingwall = false;

                mPullToRefreshAttacher.setRefreshComplete();
                if (mRefreshPending) {
                    mRefreshPending = false;
                    refresh();
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Reposts a post with an optional message through repostWall. For reposts to the user's own
     * wall, it then marks the list item as reposted and liked.
     */
    class RepostMessage extends AsyncTask<Object, Integer, Void> {
        int itnmbr;

        Long a;
        String msg;

        boolean to_group;
        private Long ui;
        private Long pi;
        private Long group_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {

            // The casts follow the argument order used by performRepost and the community picker
            // branch of onActivityResult.
            ui = (long) params[0];
            pi = (long) params[1];
            itnmbr = (int) params[2];
            msg = (String) params[3];
            to_group = (boolean) params[4];
            group_id = (Long) params[5];
            try {


                a = api.repostWall(
                        ui,
                        pi,
                        group_id,
                        true,
                        msg,
                        null,
                        null);
            } catch (Exception e) {
                helper.WriteError("Can't set like. " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // A non-null repost result counts as success. Community reposts (to_group true)
                // leave the list item unchanged.
                if (a != null && adapter != null && !to_group) {
                    // Counters rise only when the flag was not already set, so reposting twice
                    // does not count twice. A repost_count of 4 with user_reposted false becomes
                    // 5, and a second repost leaves it at 5.
                    if (!(adapter.getItem(itnmbr).user_reposted))
                        adapter.getItem(itnmbr).repost_count++;
                    if (!(adapter.getItem(itnmbr).user_like))
                        adapter.getItem(itnmbr).like_count++;
                    adapter.getItem(itnmbr).user_reposted = true;
                    adapter.getItem(itnmbr).user_like = true;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends a text message to the chosen user or chat with one attachment, the wall post string
     * built in shareItem. A short toast confirms success.
     */
    class SendMessage extends AsyncTask<Object, Void, Void> {
        String message;
        String photo_url;
        Long uid, chat_id;
        Boolean success = true;
        ArrayList<String> attach;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            message = (String) params[0];
            photo_url = (String) params[1];
            // The Long values from onActivityResult are unboxed by these casts, so missing ids
            // arrive as 0 and not null.
            uid = (long) params[2];
            chat_id = (long) params[3];
            try {
                attach = new ArrayList<>();
                attach.add(photo_url);
                api.sendMessage(
                        uid,
                        chat_id,
                        message,
                        null,
                        null,
                        attach,
                        null,
                        null,
                        null,
                        null,
                        null);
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

                    Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();


                }
            } catch (Exception e) {
                helper.WriteDebug("lol");
            }

        }
    }

}
