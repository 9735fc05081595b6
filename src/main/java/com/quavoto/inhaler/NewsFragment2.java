/*
 * Shows a newsfeed in a list. The user can switch between eight fixed filters and any custom lists
 * held in Account.newsLists. setNewsMode either rebuilds the adapter through createAdapter, which
 * reads the per-user SQLite table and preferences, or clears the adapter and starts loadNews.
 * loadNews runs NewsLoadTask on a new thread and passes it a NewsLoadHandler. State is shared with
 * other screens through static fields on Account, AppState, Prefs and AppPrefs, and the loading
 * flag keeps a second load from starting. Views and context are assigned in onCreateView, so
 * methods that touch them must run after it.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.NewsVideoHeader;
import com.quavoto.views.NoDataView;
import com.quavoto.views.SnackBar;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NewsFragment2 extends Fragment {
    com.perm.kate.api.Newsfeed newsRequest;
    com.perm.kate.api.KException captchaRequest;
    /**
     * Built in onViewCreated only when Account.access_token is non-null, so it stays null for a
     * signed-out session.
     */
    com.perm.kate.api.Api apiClient;

    /**
     * Values 0 to 7 match the first eight spinner entries built in setupModeSpinner; positions
     * from 8 on select Account.newsLists entries (position minus 8).
     */
    final int modeAll=0;
    final int modeRecommended=1;
    final int modeFriends=2;
    final int modeGroups=3;
    final int modeFollowing=4;
    final int modePhotosFriends=5;
    final int modePhotosGroups=6;
    final int modeVideos=7;

    boolean isAutoRefresh;
    int refreshCount;

    Context context;

    String[] emptyStrings=new String[0];
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    WallPostAdapter adapter;
    /**
     * Set true by loadNews; refreshIfEmpty, the refresh result in onActivityResult and the startup
     * new-posts check all test it so that a second load does not start while one is running.
     */
    Boolean loading = false;
    Integer fetchOffset = 0;
    /**
     * Read in createAdapter from the "newsOffset" or "otherNewsOffset" key plus the user id;
     * saveNewsState writes it back under "newsOffset" only.
     */
    int savedOffset = 0;
    ListView listView;

    /**
     * Static, so every instance of this fragment shares one pool of five threads; save jobs are
     * scheduled on it with zero delay, which moves them off the caller's thread.
     */
    private static final ScheduledExecutorService scheduler =  Executors.newScheduledThreadPool(5);

    long lastFetchTime;
    long lastCacheTime;

    NewsFragment2 selfRef;

    SwipeRefreshLayout swipeRefresh;

    Animation topToDownAnim;

    /**
     * Request codes matched in onActivityResult to choose which follow-up dialog to show.
     */
    final int requestNewMessage=1000;
    final int requestGroupPost=2000;

    Button newButton;

    MenuItem videosMenuItem;

    View topBar;
    /**
     * Set only under the material style: true on phones and on tablets in portrait.
     */
    boolean clipPadding = false;
    Boolean isVkLounge = false;

    ImageButton upButton;
    Animation showUpAnim;
    Animation hideUpAnim;
    FloatingActionButton newPostButton;
    /**
     * While true, setUpButtonVisible leaves the up button as it is.
     */
    boolean upButtonHidden;
    NoDataView noDataView;
    SnackBar snackBar;

    Animation moveDown200Anim;
    Animation moveUp200Anim;

    /**
     * Computed in onCreateView as phone-or-portrait; a tablet in landscape gets false, and
     * setNewPostButtonVisible then does nothing.
     */
    boolean showNewPostButton;

    /**
     * Non-null only while the header is attached to listView; every removal also nulls it so that
     * updateVideosHeader adds a fresh one next time.
     */
    NewsVideoHeader videoHeader;

    View footerView;
    ProgressBar footerProgress;

    /**
     * Banner hidden at the start of each loadNews call and positioned under the toolbar in
     * onCreateView.
     */
    ViewGroup newLayout;

    int newsCount;


    int pendingMode;
    String pendingTitle;
    int pendingIndex;
    int pendingCount;
    int pendingOffset;

    /**
     * When pendingFlagU is true, setNewPostButtonVisible skips both show and hide animations.
     */
    boolean pendingFlagP, pendingFlagU;



    /**
     * Android re-creates fragments through a public no-argument constructor, so initial flag
     * values are set here rather than through arguments.
     */
    public NewsFragment2(){
        pendingFlagP = false;
        pendingFlagU = false;
        showNewPostButton = false;
        upButtonHidden = false;
    }

    /**
     * Builds a vertical layout holding one comment field; the repost button gives that field and
     * the ids to CommentDialogListener, which reads the text only when the button is tapped.
     */
    final void showRepostDialog(final long user_id, final long wall_id, final int post_id, final boolean have_not_own_wall){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reposttitle);
        LinearLayout ll=new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText textControl=new EditText(getActivity());
        ll.setPadding(20, 20, 20, 5);
        textControl.setHint(R.string.addcomment);
        ll.addView(textControl);
        builder.setView(ll);
        builder.setPositiveButton(R.string.repost, new CommentDialogListener(this, textControl, wall_id, user_id, post_id, have_not_own_wall));
        builder.setNegativeButton(R.string.cancel, new DialogCancelListener5(this));
        builder.show();
    }

    /**
     * Must run on the UI thread because it changes views before the worker starts; every caller in
     * this class passes null for both arguments, which requests a fresh load. The handler is
     * created here on the calling thread and handed to the task.
     */
    final void loadNews(String filters, String start_from) {

        loading = true;
        swipeRefresh.setRefreshing(true);
        newLayout.setVisibility(View.GONE);
        noDataView.hide();

        NewsLoadHandler handler = new NewsLoadHandler(this);
        new Thread(new NewsLoadTask(this, start_from, filters, handler)).start();
    }

    /**
     * Mode 0 uses Account.newsfeed and its saved scroll position; any other mode uses
     * Account.otherNews. Each path either shows the cached items or clears the adapter and asks
     * for a load. For example, switching to mode 3 with no other-news cache hides the list, nulls
     * the adapter and calls refreshIfEmpty, which loads only if no load is running.
     */
    public void setNewsMode(int mode){
        Account.mCurrentNewsMode = mode;

        noDataView.hide();

        if(mode == 0) {

            // Cached posts are shown as they are when a cache exists or when refresh on startup is
            // off. Scroll position and animatedCount are restored from Account.
            if(AppState.hasCachedNews 
                || !Prefs.refreshOnStartup) {

                createAdapter();
                listView.setAdapter(adapter);
                // Restores the first visible row and its pixel offset saved in Account, and sets
                // animatedCount to that same row index.
                listView.setSelectionFromTop(Account.firstVisibleItemNews, Account.firstVisibleItemNewsTop);
                adapter.animatedCount = Account.firstVisibleItemNews;
                updateEmptyState();

            } else {		    
                if(Prefs.refreshOnStartup) {
                    adapter = null;
                    refreshIfEmpty();
                }
            }

            // Adds or refreshes the videos header only if its conditions hold for mode 0; it never
            // removes the header.
            updateVideosHeader();

        } else {

            // The videos header belongs to mode 0 only, so it is detached when any other mode is
            // chosen.
            if(videoHeader != null) {
                listView.removeHeaderView(videoHeader);
                videoHeader = null;
            }

            if(AppState.hasCachedOtherNews) {

                createAdapter();

                listView.setAdapter(adapter);
                listView.setSelectionFromTop(Account.firstVisibleItemOtherNews, Account.firstVisibleItemOtherNewsTop);
                adapter.animatedCount = Account.firstVisibleItemOtherNews;
                updateEmptyState();

            } else {

                // The list is set to GONE before the fade starts, so it stays hidden until a later
                // step shows it again.
                listView.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                listView.startAnimation(anim);

                adapter = null;
                refreshIfEmpty();
            }
        }

        // The mode is written with apply, so the disk write happens in the background and this
        // method returns at once.
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        // The mode is saved per user under "news_mode_<user_id>".
        sp.edit().putInt("news_mode_"+String.valueOf(Account.user_id), mode).apply();
    }

    /**
     * The three choices keep a fixed order (own wall, community, message); AttachChoiceListener
     * receives the tapped index and the post ids given here.
     */
    public void showShareDialog(final long id_post, final long id_user, final int share){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String[] mItems  = {getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};

        builder.setTitle(getString(R.string.share_post));
        builder.setItems(mItems, new AttachChoiceListener(this, id_post, id_user, share));
        builder.show();
    }

    /**
     * Runs the task on the parallel thread pool instead of the default serial executor, so it does
     * not wait behind other AsyncTasks in the app.
     */
    @TargetApi(11)
    void executeTask(AsyncTask task){
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
    }

    /**
     * With a null request no dialog is shown. The image from api.captcha_img is loaded into the dialog
     * before it opens.
     */
    public void showCaptchaDialog(com.perm.kate.api.KException api) {
        if(api != null) {
            AlertDialog.Builder captchaDialog = new AlertDialog.Builder(getActivity());
            View captchaView = View.inflate(getActivity(), R.layout.captcha, null);
            final EditText editText = (EditText) captchaView.findViewById(R.id.textView);
            final ImageView captchaImage = (ImageView) captchaView.findViewById(R.id.imageView);
            imageLoader.displayImage(api.captcha_img, captchaImage);
            // The OK button passes the typed text and the same exception object to
            // CaptchaClickListener; cancel only closes the dialog.
            captchaDialog.setPositiveButton("OK", new CaptchaClickListener(this, editText, api));
            captchaDialog.setNegativeButton(getString(R.string.cancel), new NoOpClickListener2(this));
            captchaDialog.setView(captchaView);
            captchaDialog.show();
        }
    }

    /**
     * Wraps the given list in SaveNewsListRunnable and schedules it with zero delay on the shared
     * pool, so the work leaves the calling thread.
     */
    public void scheduleNewsLoad(com.perm.kate.api.Newsfeed list) {
        Runnable save = new SaveNewsListRunnable(this, list);
        scheduler.schedule(save, 0, TimeUnit.SECONDS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case requestNewMessage:
                // A zero chat_id or user_id counts as absent; the message dialog opens only when
                // at least one of them is non-zero.
                if(resultCode==Activity.RESULT_OK && data!=null) {
                    final long chat_id=data.getLongExtra("chat_id", 0);
                    final long user_id=data.getLongExtra("user_id", 0);

                    if(chat_id!=0 || user_id !=0) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.newmessage);
                        LinearLayout ll=new LinearLayout(getActivity());
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText textControl=new EditText(getActivity());
                        ll.setPadding(20, 20, 20, 5);
                        textControl.setHint(R.string.composemessage);
                        ll.addView(textControl);
                        builder.setView(ll);
                        // PostWallClickListener receives the text field and both ids; the text is
                        // read only when send is tapped.
                        builder.setPositiveButton(R.string.send, new PostWallClickListener(this, textControl, user_id, chat_id));
                        builder.setNegativeButton(R.string.cancel, new CancelClickListener5(this));
                        builder.show();
                    }
                }
                break;
            case requestGroupPost:
                // A group_id of 0 means no group was picked, and no dialog is shown.
                if(resultCode==Activity.RESULT_OK && data!=null) {
                    final long group_id=data.getLongExtra("group_id", 0);
                    helper.WriteDebug(String.valueOf(group_id));
                    if(group_id!=0) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.reposttitle);
                        LinearLayout ll=new LinearLayout(getActivity());
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText textControl=new EditText(getActivity());
                        ll.setPadding(20, 20, 20, 5);
                        textControl.setHint(R.string.composemessage);
                        ll.addView(textControl);
                        builder.setView(ll);
                        builder.setPositiveButton(R.string.send, new PeerClickListener(this, textControl, group_id));
                        builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
                        builder.show();
                    }
                }
                break;
            // Reloads the feed after a successful return from the post editor, unless a load is
            // already running.
            case Const.REQUEST_CODE_REFRESH_NEWS:
                if (resultCode == Activity.RESULT_OK && !loading)
                    loadNews(null, null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the activity to rebuild its menu so that this fragment's items replace those of the
        // fragment shown before.
        getActivity().invalidateOptionsMenu();
        isVkLounge = AppConfig.isTablet(getActivity());

        selfRef = this;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add-post item is hidden under the material style, where the floating new-post button
        // is used instead.
        inflater.inflate(R.menu.vk_newsfeed, menu);

        super.onCreateOptionsMenu(menu, inflater);

        MenuItem newPostItem = menu.findItem(R.id.vkNewsfeedAddPostMenu);
        videosMenuItem = menu.findItem(R.id.videos_checkbox);

        if(Lounge.mAllowLStyle)
            newPostItem.setVisible(false);

        // Any failure during search setup, such as a missing action view, is only logged; the
        // videos checkbox below is still set up.
        try {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE); 
            SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(((AwesomeActivity) getActivity()).getComponentName()));

            searchView.setOnQueryTextListener(new SearchQueryListener6(this));

        } catch (Exception ex) {
            helper.WriteDebug("Error: " + ex.getMessage());
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // The checkbox mirrors AppPrefs.showVideosBlockNews, the same flag that
        // onOptionsItemSelected toggles and saves.
        videosMenuItem.setChecked(AppPrefs.showVideosBlockNews);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The material layout is chosen when Lounge.mAllowLStyle is set; both layouts must provide
        // every view id looked up below.
        View lounge = inflater.inflate(Lounge.mAllowLStyle 
                ? R.layout.news_fragment_material : R.layout.vknewsfeedfrag, null);
        // Assigned here rather than in onCreate; setNewsMode, createAdapter and saveNewsState all
        // read context, so they depend on this method having run.
        context = getActivity();

        snackBar = (SnackBar) lounge.findViewById(R.id.snack_bar);

        noDataView = (NoDataView) lounge.findViewById(R.id.no_data_view);

        footerView=getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);

        listView=(ListView) lounge.findViewById(R.id.vkNewsfeedListView);

        topToDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);

        upButton = (ImageButton) lounge.findViewById(R.id.upButton);

        final AwesomeActivity activity = (AwesomeActivity)getActivity();
        swipeRefresh = (SwipeRefreshLayout) lounge.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new RefreshListener7(this));
        swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
        // The pull-to-refresh spinner stops 1.5 action bar heights down. For example, a 112 px
        // action bar gives an end offset of 168 px, so the spinner clears the toolbar.
        swipeRefresh.setProgressViewOffset(false, 0,(int)(activity.getResources().getDimensionPixelSize(R.dimen.actionbar_size) * 1.5));

        newPostButton = (FloatingActionButton) lounge.findViewById(R.id.newPostButton);

        if (newPostButton != null)
            newPostButton.setColor(Color.WHITE);

        activity.showToolbar(true);

        int baseHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);

        // The controller moves the toolbar and the new-posts banner as the list scrolls, and
        // forwards scroll events to ScrollListener for the up button and new-post button.
        final HeaderScrollController scrollController = new HeaderScrollController(null, baseHeight);
        scrollController.attachList(listView, swipeRefresh, true, baseHeight, 0, new ScrollListener(this), newPostButton);
        scrollController.addHeader(activity.getToolbarView(), false, null);

        snackBar.setAwesomer(scrollController);
        snackBar.setFloatingActionButton(newPostButton);
        // The snack bar is linked to the same controller and floating button; its show action runs
        // ShowCachedNewsListener.
        snackBar.setContent(getString(R.string.new_posts_available), getString(R.string.show), new ShowCachedNewsListener(this));

        upButton.setOnClickListener(new ScrollToTopListener(this, scrollController));

        boolean hybrid = helper.isTablet(Lounge.context);

        // Same as "not a tablet, or a tablet in portrait"; a tablet in landscape gets false.
        showNewPostButton = (hybrid && helper.isPortrait(Lounge.context)) || !hybrid;

        // moveUp200Anim and moveDown200Anim are started by setNewPostButtonVisible, and showUpAnim
        // and hideUpAnim by setUpButtonVisible; each carries its own listener.
        moveDown200Anim = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
        moveDown200Anim.setAnimationListener(new ProgressHideAnimationListener(this));

        showUpAnim = AnimationUtils.loadAnimation(context, R.anim.move_down_200_b);
        showUpAnim.setAnimationListener(new HeaderShowAnimationListener(this));

        moveUp200Anim = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
        moveUp200Anim.setAnimationListener(new ProgressShowAnimationListener(this));

        hideUpAnim = AnimationUtils.loadAnimation(context, R.anim.move_up_200_b);
        hideUpAnim.setAnimationListener(new HeaderHideAnimationListener(this));

        newButton = (Button) lounge.findViewById(R.id.vkNewsFragmentNewButton);

        newLayout = (ViewGroup)lounge.findViewById(R.id.new_layout);
        ImageButton close = (ImageButton)lounge.findViewById(R.id.close);
        close.setOnClickListener(new FadeOutClickListener(this));
        scrollController.addHeader(newLayout, false, null);

        if(Lounge.mAllowLStyle) {

            topBar = lounge.findViewById(R.id.top_bar);
            int toolbarHeight = 0;
            TypedValue typedValue = new TypedValue();
            // If the theme has no actionBarSize attribute, toolbarHeight stays 0 and the side
            // padding below becomes 0.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }

            clipPadding = !helper.isTablet(Lounge.context) || (helper.isTablet(Lounge.context) && helper.isPortrait(Lounge.context));

            if (topBar != null)
                topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);

            // Side padding is a third of the toolbar height times a resource multiplier. For
            // example, a 168 px toolbar with multiplier 2 gives 56 × 2 = 112 px on each side.
            int padding = toolbarHeight / 3;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final int side_padding_multiplier = getResources().getInteger(R.integer.side_card_padding_multiplier);
            int side_padding = padding * side_padding_multiplier;
            params.setMargins(side_padding, 0, side_padding, 0);

            // The top padding equals the action bar height; with clipping off, rows scroll under
            // the toolbar instead of being cut at the padding edge.
            listView.setPadding(side_padding, baseHeight, side_padding, 0);
            listView.setClipToPadding(false);

            // The banner is 48 dp high, centred, and sits below the action bar plus padding.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, helper.dipToPixels(Lounge.context, 48.0F));

            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.actionbar_size_plus_padding), 0, 0);

            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            newLayout.setLayoutParams(layoutParams);
        }

        // The footer is not selectable and is added before setAdapter runs at the end of this
        // method, which older ListView versions require.
        listView.addFooterView(footerView, null, false);

        updateVideosHeader();

        if(newPostButton != null) {
            newPostButton.setOnClickListener(new RefreshClickListener(this));
            // The accent colour set here replaces the white set earlier in this method, whenever
            // the button exists.
            newPostButton.setColor(Lounge.mTheme.mAccentColor);
        }

        footerProgress=(ProgressBar) footerView.findViewById(R.id.vkProfileFooterProgressBar);
        newButton.setOnClickListener(new LoadCachedNewsListener(this));

        Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
        setHasOptionsMenu(true);

        // An adapter kept from an earlier view is reused, so the items and their state survive
        // view re-creation.
        if(adapter == null) {
            createAdapter();
            listView.setAdapter(adapter);
        }

        isAutoRefresh = false;
        // LayoutReadyListener2 runs once the list has been laid out, after isAutoRefresh has been
        // reset to false.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener2(this));

        setupModeSpinner();

        return lounge;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch(item.getItemId()) {
            case R.id.vkNewsfeedAddPostMenu:
                openPostEditor();
                break;
            case R.id.vkNewsfeedBlacklistMenu:
                // Tablets open the blacklist in a floating activity and phones in a full-screen
                // one, using the same fragment code.
                if(helper.isTablet(Lounge.context))
                    i=new Intent(getActivity(), FloatingActivity.class);
                else
                    i=new Intent(getActivity(), MainFragmentActivity.class);
                i.putExtra("fragment", Const.FRAGMENT_CODE_VK_BANNED);
                startActivity(i);
                break;
            case R.id.videos_checkbox:
                // Checkable menu items do not toggle themselves, so the state is flipped here
                // before it is read.
                videosMenuItem.setChecked(!videosMenuItem.isChecked());

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                if(videosMenuItem.isChecked()) {
                    // Saved with commit, so the flag is on disk before AppPrefs and the header are
                    // updated.
                    sp.edit().putBoolean("show_videos_block_news", true).commit();
                    AppPrefs.showVideosBlockNews = true;
                    updateVideosHeader();
                } else {
                    // Turning videos off detaches the header directly, because updateVideosHeader
                    // only ever adds it.
                    if(videoHeader != null) {
                        listView.removeHeaderView(videoHeader);
                        videoHeader = null;
                    }
                    sp.edit().putBoolean("show_videos_block_news", false).commit();
                    AppPrefs.showVideosBlockNews = false;
                }
                break;

            case R.id.catalog:
                i=new Intent(getActivity(), MainFragmentActivity.class);
                i.putExtra("fragment", 52);
                startActivity(i);
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new NewsItemClickListener2(this));
        listView.setOnItemLongClickListener(new NewsItemLongClickListener(this));

        // The API client is built only when a token exists; without one, apiClient stays null.
        if (Account.access_token != null)
            apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        // A startup refresh applies only to the "all news" mode. An empty feed gets a full load;
        // otherwise, if nothing is loading and a cache exists, only the check for new posts runs.
        if(Prefs.refreshOnStartup 
                && Account.mCurrentNewsMode == 0) {

            if(Account.newsfeed.items.size() == 0) {
                loadNews(null, null);  

            } else {
                if(!loading 
                        && AppState.hasCachedNews) {
                    // Uses the parallel executor so the new-posts check does not queue behind
                    // other AsyncTasks.
                    executeTask(new NewPostsLoadTask(this));
                }
            }
        }

        new NewsScrollListener(this, imageLoader, true, true);
    }

    /**
     * Opens the post editor (fragment code 3) for the current user's own wall, choosing a floating
     * or full-screen host as the blacklist item does.
     */
    void openPostEditor() {

        Intent writePostIntent;

        if(helper.isTablet(Lounge.context))
            writePostIntent = new Intent(getActivity(), FloatingActivity.class);
        else
            writePostIntent = new Intent(getActivity(), MainFragmentActivity.class);

        writePostIntent.putExtra("fragment", 3);
        writePostIntent.putExtra("owner_id", Account.user_id);

        // The editor scales up from the new-post button's own bounds; the result arrives under
        // REQUEST_CODE_REFRESH_NEWS, the code that triggers a reload.
        ActivityOptions ops = ActivityOptions.makeScaleUpAnimation(newPostButton, 0, 0, newPostButton.getWidth(), newPostButton.getHeight()); 
        getActivity().startActivityForResult(writePostIntent, Const.REQUEST_CODE_REFRESH_NEWS, ops.toBundle());
    }

    /**
     * Starts a fresh load whenever none is running; it does not look at how many items are shown.
     */
    public void refreshIfEmpty(){
        if(!loading)
            loadNews(null, null);
    }

    /**
     * Offset and start cursor are saved synchronously under per-user keys (user 42 gives
     * "newsOffset42" and "newsFrom42"), the keys createAdapter reads back. The feed itself is then
     * saved on the shared pool.
     */
    public void saveNewsState() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);  
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("newsOffset" + String.valueOf(Account.user_id), savedOffset);
        editor.putString("newsFrom" + String.valueOf(Account.user_id), AppState.newsFrom);
        editor.commit();

        Runnable save = new SaveNewsRunnable(this);
        scheduler.schedule(save, 0, TimeUnit.SECONDS);
    }

    /**
     * Reads the table "news" plus the user id, so user 42 reads "news42". Each row is parsed from
     * its stored JSON, and the display fields are then filled from their own columns.
     */
    public com.perm.kate.api.Newsfeed readCachedNews(){
        String tableName = "news"+String.valueOf(Account.user_id);
        com.perm.kate.api.Newsfeed result = new com.perm.kate.api.Newsfeed();

        NewsFeedDbHelper nf = new NewsFeedDbHelper(context, tableName);
        SQLiteDatabase db = nf.getWritableDatabase();
        try {

            // If the query or cursor access throws, the error is logged and an empty feed is
            // returned after the helper is closed.
            Cursor c = db.query(tableName, null, null, null, null, null, null);

            nf.createTables(db);

            if(c.moveToFirst()) {

                int indexUnparsedData = c.getColumnIndex("unparsed");
                int indexFirstName = c.getColumnIndex("first_name");
                int indexLastName = c.getColumnIndex("last_name");
                int indexPhoto = c.getColumnIndex("photo");
                int indexOnline = c.getColumnIndex("online");
                int indexCopyOwner = c.getColumnIndex("copy_owner_name");
                int indexGroupName = c.getColumnIndex("group_name");
                int indexCopyDate = c.getColumnIndex("copy_date");
                int indexCopyPhoto = c.getColumnIndex("copy_photo");
                int indexSignerName = c.getColumnIndex("signer_name");

                do{
                    try{
                        // A row whose JSON or columns fail to read is skipped, and reading goes on
                        // with the next row.
                        com.perm.kate.api.NewsItem post = com.perm.kate.api.NewsItem.parse(new JSONObject(c.getString(indexUnparsedData)), false);
                        post.unparsedJSON = c.getString(indexUnparsedData);
                        post.first_name = c.getString(indexFirstName);
                        post.last_name = c.getString(indexLastName);
                        post.photo_medium_rec = c.getString(indexPhoto);
                        post.copy_owner_name = c.getString(indexCopyOwner);
                        post.group_name = c.getString(indexGroupName);
                        post.copy_date = c.getLong(indexCopyDate);
                        post.copy_photo = c.getString(indexCopyPhoto);
                        post.signerName = c.getString(indexSignerName);

                        // Only a stored value of exactly 1 marks the author online; any other
                        // value gives false.
                        if(c.getInt(indexOnline)==1)
                            post.mainUserOnline=true;
                        else
                            post.mainUserOnline=false;

                        result.items.add(post);

                    }catch(Exception ex){

                    }

                } while(c.moveToNext());

            }
            c.close();

        } catch (Exception ex) {
            helper.WriteDebug("read newsfeed: " + ex.getMessage());
        }

        nf.close();

        // rows are stored oldest first
        Collections.reverse(result.items);
        return result;
    }

    public void showNewPostsSnack() {
        // Waits for the snack bar to be laid out before showing it for the default duration.
        snackBar.showWhenLaidOut(SnackBar.defaultDuration, new EmptyCallback(this));
    }

    /**
     * Acts only when the visibility would actually change. Showing makes the button visible at
     * once and then animates it; hiding only starts hideUpAnim and leaves the visibility as it is.
     */
    void setUpButtonVisible(boolean visible){
        if(!upButtonHidden) {
            if(visible){
                if(upButton.getVisibility()== View.GONE){
                    upButton.setVisibility(View.VISIBLE);
                    upButton.startAnimation(showUpAnim);
                }
            } else {
                if(upButton.getVisibility()== View.VISIBLE)
                    upButton.startAnimation(hideUpAnim);
            }
        }
    }

    /**
     * Both directions only start an animation; this method never changes the button's visibility
     * itself.
     */
    void setNewPostButtonVisible(boolean visible){
        if(showNewPostButton && !pendingFlagU) {

            if(visible) {
                if(newPostButton.getVisibility() == View.GONE){
                    newPostButton.startAnimation(moveUp200Anim);
                }
            } else {
                if(newPostButton.getVisibility() == View.VISIBLE)
                    newPostButton.startAnimation(moveDown200Anim);
            }
        }
    }

    /**
     * Returns true only for an adapter with zero items, and stops the refresh spinner only in that
     * case; a null adapter counts as not empty.
     */
    boolean updateEmptyState() {
        if(adapter != null 
                && adapter.getCount() == 0) {
            swipeRefresh.setRefreshing(false);
            noDataView.showEmpty();
            return true;

        } else {
            noDataView.hide();
            return false;
        }
    }

    /**
     * The spinner holds 8 fixed entries followed by one entry per custom list, so with 2 lists it
     * has 10 entries (positions 0 to 9).
     */
    public void setupModeSpinner() {

        AwesomeActivity activity=(AwesomeActivity)getActivity();
        Spinner spinner = activity.getModeSpinner();
        spinner.setVisibility(View.VISIBLE);

        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        String[] sp=new String[Account.newsLists.size()+8];

        sp[0]=getString(R.string.all_news);
        sp[1]=getString(R.string.recommended);
        sp[2]=getString(R.string.friends);
        sp[3]=getString(R.string.groups);
        sp[4]=getString(R.string.following);
        sp[5]=getString(R.string.photos_of_friends);
        sp[6]=getString(R.string.photos_of_groups);
        sp[7]=getString(R.string.videos);
        for(int i=0; i<Account.newsLists.size(); ++i) {
            sp[i+8]=Account.newsLists.get(i).getTitle();
        }

        spinner.setAdapter(new StringSpinnerAdapter(getActivity(), sp, getActivity().getResources().getString(R.string.messages)));

        // The listener is detached while the adapter and selection are set, and attached again at
        // the end.
        spinner.setOnItemSelectedListener(null);

        // A stale list mode is reset to 0. With 2 lists, mode 10 gives 10 - 8 = 2, which is not
        // below 2, so "all news" is used.
        if(Account.mCurrentNewsMode>=8 
                && (Account.mCurrentNewsMode-8 >= Account.newsLists.size()))
            Account.mCurrentNewsMode=0;

        // If setting the selection throws, the first entry is shown, but Account.mCurrentNewsMode keeps
        // its value.
        try {
            spinner.setSelection(Account.mCurrentNewsMode);

        }catch(Exception ex) {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new FilterSelectedListener(this));
    }

    /**
     * Needs all three conditions: the preference on, at least one video, and mode 0. The header is
     * added once and refreshed on each call, and is left in place when a condition fails.
     */
    public void updateVideosHeader(){

        if(AppPrefs.showVideosBlockNews 
                && AppState.newsVideos.items.size() > 0
                && Account.mCurrentNewsMode == 0) {

            if(videoHeader == null){
                videoHeader = new NewsVideoHeader(context);
                listView.addHeaderView(videoHeader, null, false);
            }

            videoHeader.refresh();
        }
    }

    /**
     * Builds the adapter over the list for the current mode and loads the saved offset. Only mode
     * 0 can refill its list from the database.
     */
    public void createAdapter(){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);  

        if (Account.mCurrentNewsMode == 0) {		    
            // The cache is read back when the in-memory feed is empty or the start cursor is
            // unset; the cursor then defaults to an empty string if no value was saved.
            if(Account.newsfeed.items.size() == 0 
                    || AppState.newsFrom == null) {
                Account.newsfeed = readCachedNews();
                AppState.newsFrom = sp.getString("newsFrom" + String.valueOf(Account.user_id), "");
            } 

            savedOffset = sp.getInt("newsOffset" + String.valueOf(Account.user_id), 0);
            adapter = new WallPostAdapter(getActivity(), Account.newsfeed.items, false, false, this);

        } else {
            // Other modes restore only their start cursor from preferences; Account.otherNews is
            // used as it already is in memory.
            if(AppState.otherNewsFrom == null) 
                AppState.otherNewsFrom = sp.getString("otherNewsFrom" + String.valueOf(Account.user_id), "");

            savedOffset = sp.getInt("otherNewsOffset" + String.valueOf(Account.user_id), 0);
            adapter = new WallPostAdapter(getActivity(), Account.otherNews.items, false, false, this);
        }
    }
}
