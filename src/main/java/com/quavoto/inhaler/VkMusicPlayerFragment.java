/*
 * Shows a music player screen that plays nothing itself: the play, skip, seek, shuffle, repeat,
 * queue-click, drag and remove controls each send an action Intent to AudioPlaybackService, and
 * the service answers through broadcasts that the receiver registered in onCreate sorts by their
 * "action" extra. The updateui path (updateUI, updateBuffUI) and the new-track path
 * (prepareUIForNewTrack) write the shared fields audio, currentPos, totalTime, buffProgress and
 * playbackPosition. A Timer moves the seek bar and playbackPosition by 1000 ms each second between
 * broadcasts, and posts label refreshes through the updateLabel Handler. Account actions run in
 * AsyncTask inner classes against the Api built in onCreate: adding or deleting the track, listing
 * and creating albums, and sending the track as a message. The receiver is registered in onCreate
 * before onCreateView asks for the queue, so the REQUESTQUEUE reply finds a listener.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VkMusicPlayerFragment extends Fragment{

    DragSortListView listView;
    TextView currentTimeTextView, titleTextView, artistTextView, totalTimeTextView;
    public ImageButton playPauseButton, nextButton, prevButton, repeatButton;
    private FloatingActionButton shuffleButton;
    ImageView mainCover, backgroundCover;
    Context context;
    Animation slideRight1, slideRight2, slideRight3, slideRight4, slideLeft1, slideLeft2, slideLeft3, slideLeft4;
    Drawable pauseDr, playDr;
    Bitmap shuffleOff, shuffleOn, repeatOff, repeatOn, repeatOn_one, audioCache, audioCached, audioAdd, audioAdded;
    Animation fadeIn, fadeOut, rotateClockwise, rotateCounterClockwise;
    Drawable mActionBarBackground, mTransparentActionBarBackground;
    /**
     * Index of the playing track in queue, taken from the broadcasts' "queue_position" extra or
     * from prepareUIForNewTrack; it drives the adapter highlight, the "n of m" subtitle and the
     * scroll target when the queue is shown.
     */
    int currentPos;
    /**
     * Filled only from a REQUESTQUEUE broadcast; setAdapter wraps it, and while it is null no
     * subtitle is set and no adapter exists.
     */
    ArrayList<Audio> queue;
    ArrayList<AudioAlbum> playlists;
    VkMusicAdapter adapter;
    BroadcastReceiver br;
    /**
     * Track length in milliseconds from the updateui broadcast; the timer stops once
     * playbackPosition reaches it, and updateBuffUI scales buffer percentages by it.
     */
    private int totalTime;
    /**
     * At most one timer runs at a time: every place that starts or stops playback progress cancels
     * the old timer and sets this field to null first.
     */
    Timer timer;
    SeekBar seekBar;
    AudioHelper audioHelper;
    MusicCacheDBHelper dBhelper;
    MenuItem itemAdd, moveToPlaylist, cacheItem, itemScrobble, itemLyrics;
    View titleLayout, buttonsLayout;
    ImageButton mAddButton, mAboutButton, mDownloadButton, mOverflowButton;
    Audio audio, mPickedAudio;
    String mMediaTime;
    Boolean tabletMode = false;
    public Boolean myProfile = false;
    public Api api;
    SharedPreferences prefs;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Current playback position in milliseconds, written by the broadcast handlers, the seek
     * listener and the timer thread, and read by the time label.
     */
    final int[] playbackPosition = new int[1];
    /**
     * Buffered length in milliseconds, computed in updateBuffUI; for tracks that are not cached,
     * seeks are clamped to just below it.
     */
    int buffProgress = 0;
    /**
     * URL of the cover last requested; setCovers does nothing while the track's image_url equals
     * it, and onCreateView resets it so a recreated view loads the cover again.
     */
    String currentCoverURL = "";
    /**
     * playlistsShowing is true while the album picker dialog is open, so onCreateView can reopen
     * it; mAdditionalActionsShowing tracks whether the repeat, about, add and download buttons are
     * visible.
     */
    boolean playlistsShowing = false, mAdditionalActionsShowing = false;
    /**
     * Request code matched in onActivityResult when the conversation picker returns.
     */
    final int REQUEST_CODE_PICK_USER = 11;
    /**
     * mItemPressed blocks a second row from starting a swipe while one is held; mSwiping is set
     * once a drag passes the touch slop and cleared when the swipe or removal animation ends.
     */
    boolean mSwiping, mItemPressed;
    /**
     * Maps queue item ids to their top pixel before a removal, so animateRemoval can slide the
     * remaining rows from their old places.
     */
    HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();
    /**
     * Animation lengths in milliseconds: SWIPE_DURATION scales the swipe release, MOVE_DURATION is
     * the slide of rows closing the gap.
     */
    private static final int SWIPE_DURATION = 250;
    private static final int MOVE_DURATION = 150;
    /**
     * Fallback backgrounds for the title bar and button bar, used at start, for the default cover,
     * and when the palette has no matching swatch.
     */
    private int DEFAULT_COLOR = 0xFF4B4E4B;
    private int DEFAULT_COLOR_LIGHT = 0xFF646764;

    boolean mIsTablet = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Cross-fades an ImageView to a new bitmap: the fade-out plays first, and its end callback
     * sets the image, blurred through Blur.fastblur with Const.BLUR_RADIUS when black_and_white is
     * true, then starts a fade-in. scaleAnimation picks between the fade_in and
     * fade_in_without_scale animations. Any exception, for example from loading the animations
     * after the fragment has detached, is caught and the image stays unchanged.
     */
    public void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image, final boolean scaleAnimation, final boolean black_and_white) {
        try{
            final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            final Animation anim_in  = AnimationUtils.loadAnimation(c, R.anim.fade_in);
            final Animation anim_in_w  = AnimationUtils.loadAnimation(c, R.anim.fade_in_without_scale);

            // The bitmap is swapped only once the fade-out has finished, so the old image never
            // jumps to the new one while it is still visible.
            anim_out.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation)
                {
                    if (!black_and_white)
                        v.setImageBitmap(new_image);
                    else {
                        // getActivity() is read when the animation ends, not when it starts, so
                        // the blur uses whatever activity the fragment is attached to at that
                        // moment.
                        v.setImageBitmap(Blur.fastblur(getActivity(), new_image, Const.BLUR_RADIUS));
                    }
                    anim_in.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {}
                    });
                    v.startAnimation(scaleAnimation ? anim_in : anim_in_w);
                }
            });
            v.startAnimation(anim_out);
        } catch (Exception e){

        }
    }

    /**
     * Loads the current track's cover and recolors the title and button bars from it. Nothing
     * happens unless the track has an image_url that differs from currentCoverURL, which keeps
     * repeated updateui broadcasts for the same track from reloading it. The value "default"
     * selects the bundled cover and the fallback colors without any network load. currentCoverURL
     * is updated before the load completes, so a failed or cancelled load is not retried until the
     * URL changes.
     */
    public void setCovers(){
        try {
            if (audio != null && audio.image_url != null && !audio.image_url.equals(currentCoverURL)){
                currentCoverURL = audio.image_url;
                if (!currentCoverURL.equals("default")) {
                    imageLoader.loadImage(audio.image_url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // Only tablets show the blurred background copy; on phones
                            // backgroundCover keeps its image.
                            if (mIsTablet) {
                                imageViewAnimatedChange(getActivity(), backgroundCover, bitmap, false, true);
                            }
                            imageViewAnimatedChange(getActivity(), mainCover, bitmap, true, false);
                            // Palette extraction runs off the main thread. The dark muted swatch
                            // colors the title bar and the muted swatch colors the button bar, and
                            // either falls back to its default color when the bitmap yields no
                            // such swatch.
                            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                                    if (darkMuted != null)
                                    {
                                        titleLayout.setBackgroundColor(darkMuted.getRgb());
                                    } else {
                                        titleLayout.setBackgroundColor(DEFAULT_COLOR);
                                    }
                                    Palette.Swatch muted = palette.getMutedSwatch();
                                    if (muted != null) {
                                        buttonsLayout.setBackgroundColor(muted.getRgb());
                                    } else {
                                        buttonsLayout.setBackgroundColor(DEFAULT_COLOR_LIGHT);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    backgroundCover.setImageResource(R.drawable.default_cover);
                    mainCover.setImageResource(R.drawable.default_cover);
                    titleLayout.setBackgroundColor(DEFAULT_COLOR);
                    buttonsLayout.setBackgroundColor(DEFAULT_COLOR_LIGHT);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Toggles the four extra action buttons with staggered slides and a spin of the overflow
     * button. Each button has its own numbered slide animation, so they move one after another
     * rather than together. The flag is read before it is flipped, so the branch hides the buttons
     * if they were showing and shows them if they were hidden.
     */
    private void performAdditionalActionsVisibility() {
        if (mAdditionalActionsShowing) {
            mOverflowButton.startAnimation(rotateCounterClockwise);
            repeatButton.setVisibility(View.GONE);
            repeatButton.startAnimation(slideLeft1);
            mAboutButton.setVisibility(View.GONE);
            mAboutButton.startAnimation(slideLeft2);
            mAddButton.setVisibility(View.GONE);
            mAddButton.startAnimation(slideLeft3);
            mDownloadButton.setVisibility(View.GONE);
            mDownloadButton.startAnimation(slideLeft4);
        } else {
            mOverflowButton.startAnimation(rotateClockwise);
            repeatButton.setVisibility(View.VISIBLE);
            repeatButton.startAnimation(slideRight1);
            mAboutButton.setVisibility(View.VISIBLE);
            mAboutButton.startAnimation(slideRight2);
            mAddButton.setVisibility(View.VISIBLE);
            mAddButton.startAnimation(slideRight3);
            mDownloadButton.setVisibility(View.VISIBLE);
            mDownloadButton.startAnimation(slideRight4);
        }
        // Flipping after the branch means the value saved next is the new state, which onCreate
        // reads back as the starting visibility.
        mAdditionalActionsShowing = !mAdditionalActionsShowing;
        prefs.edit().putBoolean("player_additional_actions_visibility", mAdditionalActionsShowing).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters from a container are not
        // applied; main_layout gets its parameters set by hand further down.
        View v = inflater.inflate(R.layout.vk_music_player, null);
        context = getActivity();
        // On tablets the extra actions start visible whatever the saved preference holds; this
        // override is not written back to the preferences.
        if (helper.isTablet(getActivity()))
            mAdditionalActionsShowing = true;
        backgroundCover = (ImageView) v.findViewById(R.id.backgroundCover);
        mainCover = (ImageView) v.findViewById(R.id.cover);
        playPauseButton = (ImageButton) v.findViewById(R.id.play);
        nextButton = (ImageButton) v.findViewById(R.id.next);
        prevButton = (ImageButton) v.findViewById(R.id.prev);
        shuffleButton = (FloatingActionButton) v.findViewById(R.id.shuffle);
        shuffleButton.setColor(Lounge.mTheme.mAccentColor);
        repeatButton = (ImageButton) v.findViewById(R.id.repeat_floating);
        titleTextView = (TextView) v.findViewById(R.id.title);
        artistTextView = (TextView) v.findViewById(R.id.artist);
        totalTimeTextView = (TextView) v.findViewById(R.id.totalTime);
        currentTimeTextView = (TextView) v.findViewById(R.id.currTime);
        listView = (DragSortListView) v.findViewById(R.id.queueListView);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        buttonsLayout = v.findViewById(R.id.buttons_bar);
        buttonsLayout.setBackgroundColor(DEFAULT_COLOR_LIGHT);
        titleLayout = v.findViewById(R.id.title_bar);
        titleLayout.setBackgroundColor(DEFAULT_COLOR);
        mOverflowButton = (ImageButton) v.findViewById(R.id.overflow);
        mOverflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAdditionalActionsVisibility();
            }
        });
        mAboutButton = (ImageButton) v.findViewById(R.id.about_floating);
        mAboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performerInfo();
            }
        });
        mAddButton = (ImageButton) v.findViewById(R.id.add_floating);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAudio();
            }
        });
        mDownloadButton = (ImageButton) v.findViewById(R.id.cache_floating);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cacheAudio();
            }
        });
        // The initial visibility is set without animation; the slide animations are used only when
        // the user toggles the buttons.
        if (mAdditionalActionsShowing) {
            repeatButton.setVisibility(View.VISIBLE);
            mAboutButton.setVisibility(View.VISIBLE);
            mAddButton.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.VISIBLE);
        } else {
            repeatButton.setVisibility(View.GONE);
            mAboutButton.setVisibility(View.GONE);
            mAddButton.setVisibility(View.GONE);
            mDownloadButton.setVisibility(View.GONE);
        }
        Bitmap normal = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_normal_holo));
        Drawable normalDraw = new BitmapDrawable(getResources(), normal);
        Bitmap pressed = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_pressed_holo));
        Drawable pressedDraw = new BitmapDrawable(getResources(), pressed);
        Bitmap selected = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_focused_holo));
        Drawable selectedDraw = new BitmapDrawable(getResources(), selected);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
        states.addState(new int[]{android.R.attr.state_selected}, selectedDraw);
        states.addState(new int[]{-android.R.attr.state_pressed}, normalDraw);
        Drawable mDrawable = getActivity().getResources().getDrawable(R.drawable.slider);
        seekBar.setThumb(mDrawable);
        // The casts require the seek bar's progress drawable to be a LayerDrawable whose progress
        // and secondaryProgress layers are ScaleDrawables; any other drawable throws a
        // ClassCastException here. Both layers are tinted white through SRC_IN, which keeps each
        // layer's shape and replaces its color.
        LayerDrawable ld = (LayerDrawable)seekBar.getProgressDrawable();
        ScaleDrawable d1 = (ScaleDrawable)ld.findDrawableByLayerId(android.R.id.progress);
        d1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ScaleDrawable d2 = (ScaleDrawable)ld.findDrawableByLayerId(android.R.id.secondaryProgress);
        d2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // main_layout exists in only some layouts, hence the null check. Side margins are the
        // side_card_padding_multiplier resource times the action bar height, and the top margin is
        // the action bar height plus 25 dp above KitKat, where the status bar is made translucent
        // further down. Example: a 168 px action bar with multiplier 1 gives 168 px side margins,
        // and the top margin is 168 px plus the pixel value of 25 dp. margs is computed before the
        // status bar height is added, so the side margins never include it.
        View mainLayout = v.findViewById(R.id.main_layout);
        if (mainLayout != null) {
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margs = getResources().getInteger(R.integer.side_card_padding_multiplier) * actionBarHeight;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                actionBarHeight += helper.dipToPixels(getActivity(), 25);
            params.setMargins(margs, actionBarHeight, margs, 0);
            mainLayout.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mainLayout.setElevation(5.0f);
            }
        }
        // Multiplying by rgb(150, 150, 150) darkens the background cover so the white controls
        // drawn over it stay readable.
        backgroundCover.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);
        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_action_bar));
        setHasOptionsMenu(true);

        // Drop, remove and drag callbacks each update the local adapter and report the change to
        // the service by position.
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        listView.setDragListener(onDrag);

        // The controller starts drags only from the R.id.drag handle of a row and enables both
        // sorting and removal; the same controller also serves as the list's touch listener and
        // its floating drag view manager.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(1);
        controller.setBackgroundColor(Color.parseColor("#ffffff"));

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);

        // A timer left over from an earlier view is stopped here; the next updateui broadcast
        // restarts it if playback is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        currentCoverURL = "";
        prepareButtons();
        // The service replies to this with a REQUESTQUEUE broadcast, which the receiver from
        // onCreate handles by storing the queue and building the adapter.
        Intent in = new Intent(getActivity(), AudioPlaybackService.class);
        in.setAction("com.quavoto.inhaler.music.action.REQUESTQUEUE");
        getActivity().startService(in);
        // Selecting a row sends its position to the service. On phones the queue overlays the
        // player, so it is hidden again after the choice; on tablets it stays visible.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.NEWSELECTION");
                in.putExtra("position", position);
                getActivity().startService(in);
                if (!mIsTablet)
                    performListViewVisibility();
            }

        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.TOGGLESHUFFLE");
                getActivity().startService(in);
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.TOGGLEREPEAT");
                getActivity().startService(in);
            }
        });
        helper.requestUpdateAudioUI(getActivity());
        // playlistsShowing survives view recreation on the fragment instance, so an album picker
        // that was open when the old view went away is shown again using the playlists already
        // fetched.
        if (playlistsShowing)
            showPlaylists();
        helper.WriteInfo("Players count: " + String.valueOf(Counter.PLAYER_COUNT));
        // Above KitKat the status bar is made translucent, and on Lollipop and newer fully
        // transparent. The drawer header placeholders are then pushed down by 25 dp plus
        // actionbar_size to clear both bars, and on phones the queue list gets a 25 dp top
        // padding. Below that, only actionbar_size is used. Both branches cast the host to
        // MainFragmentActivity, so this fragment can be shown only inside that activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            int topPadding = helper.dipToPixels(getActivity(), 25) + getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.side_menu_header_height));
            params.setMargins(0, topPadding, 0, 0);
            ((MainFragmentActivity) getActivity()).mLeftDrawerHeaderPlaceholder.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(getActivity(), 44));
            params2.setMargins(0, topPadding, 0, 0);
            ((MainFragmentActivity) getActivity()).mRightDrawerHeaderPlaceholder.setLayoutParams(params2);

            if (!helper.isTablet(getActivity())) {
                listView.setPadding(0, helper.dipToPixels(getActivity(), 25), 0, 0);
            }
        } else {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.side_menu_header_height));
            params.setMargins(0, topPadding, 0, 0);
            ((MainFragmentActivity) getActivity()).mLeftDrawerHeaderPlaceholder.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, helper.dipToPixels(getActivity(), 44));
            params2.setMargins(0, topPadding, 0, 0);
            ((MainFragmentActivity) getActivity()).mRightDrawerHeaderPlaceholder.setLayoutParams(params2);
        }
        return v;
    }

    /**
     * The play/pause, previous and next buttons only send actions; their icons, the title and the
     * timer change when the service's next broadcast arrives.
     */
    public void prepareButtons(){
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
                getActivity().startService(in);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.PREVIOUS");
                getActivity().startService(in);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                in.setAction("com.quavoto.inhaler.music.action.NEXT");
                getActivity().startService(in);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // A seek is applied only when the finger lifts, not while dragging. For a track that
            // is not cached, a target past the buffered end is pulled back to one second before
            // it: with buffProgress at 60000 and a drag to 90000 the seek becomes 59000, and with
            // buffProgress at 500 it becomes 0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seek = seekBar.getProgress();
                if (audio != null) {
                    // Not cached tracks can't be sought past the buffered part
                    if (!audio.cached && seek > buffProgress) {
                        seekBar.setProgress(Math.max(0, buffProgress - 1000));
                        seek = Math.max(0, buffProgress - 1000);
                    }

                    Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.CHANGESEEKPOS");
                    in.putExtra("position", seek);
                    getActivity().startService(in);
                    // playbackPosition is set at once so the running timer continues from the new
                    // spot instead of the old one.
                    playbackPosition[0] = seek;

                    // getMediaTime takes seconds here, hence the division of the millisecond seek
                    // value by 1000; mMediaTime holds the formatted track length from the last
                    // update.
                    currentTimeTextView.setText(helper.getMediaTime((seek/1000)) + " / " + mMediaTime);
                }
            }
        });
    }

    /**
     * Puts the text on the clipboard as a plain-text ClipData labelled "Copied Text", replacing
     * the current clip.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void copyText(String txt) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens the artist info screen for the current track's artist; does nothing while no track is
     * known.
     */
    private void performerInfo() {
        if (audio != null) {
            Intent intent = new Intent(context, MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
            intent.putExtra("name", audio.artist);
            context.startActivity(intent);
        }
    }

    /**
     * One control both adds and deletes. When the track's owner_id equals Account.user_id it
     * already belongs to the user, so a confirmation dialog leads to RemoveFromAudios; otherwise
     * AddToMyAudios starts with no prompt. checkIfAudioAdded switches the menu title and button
     * icon to match.
     */
    private void addAudio() {
        if (audio != null) {
            if (audio.owner_id == Account.user_id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.delete_audio_confirm));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new RemoveFromAudios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            } else {
                new AddToMyAudios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
    }

    /**
     * Toggles the track's cache state. Caching updates the menu title and icon right after the
     * audioHelper call, with no result to check; removal updates them only when removeFromCache
     * returns true. cacheItem is set in onCreateOptionsMenu, so this expects the menu to have been
     * created.
     */
    private void cacheAudio() {
        if (audio == null)
            return;
        if (!audio.cached) {
            audioHelper.cacheAudio(audio);
            cacheItem.setTitle(getString(R.string.saved_cached));
            mDownloadButton.setImageBitmap(audioCached);
        } else {
            if (audioHelper.removeFromCache(audio)) {
                cacheItem.setTitle(getString(R.string.cache));
                mDownloadButton.setImageBitmap(audioCache);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases that return true skip the superclass; the rest break out and the method returns
        // whatever super.onOptionsItemSelected reports, so the initial value of handled is never
        // returned.
        boolean handled = true;
        switch (item.getItemId()) {

            case R.id.lyrics: {
                // Phones open lyrics in a full MainFragmentActivity and tablets in a
                // FloatingActivity; the same choice is made for similar tracks below.
                Intent ii;
                if (!helper.isTablet(getActivity()))
                    ii = new Intent(getActivity(), MainFragmentActivity.class);
                else
                    ii = new Intent(getActivity(), FloatingActivity.class);
                ii.putExtra("fragment", Const.FRAGMENT_CODE_LYRICS);
                ii.putExtra("lyrics_id", audio.lyrics_id);
                ii.putExtra("title", audio.artist + " - " + audio.title);
                getActivity().startActivity(ii);
                break;
            }
            case R.id.share:
                if (audio != null) {
                    String tx = getString(R.string.i_recommend) + " " + audio.artist + " - " + audio.title;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, tx);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
                }
                return true;
            case R.id.goToSearch:

                if (audio != null) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", audio.artist);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.musicPlayerPerformer:
                performerInfo();
                return true;
            case R.id.musicPlayerAddToPlaylist:
                new GetPlaylists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            case R.id.similar:
                if (audio != null) {
                    Intent ii;
                    if (!helper.isTablet(getActivity()))
                        ii = new Intent(getActivity(), MainFragmentActivity.class);
                    else
                        ii = new Intent(getActivity(), FloatingActivity.class);
                    ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                    ii.putExtra("new", true);
                    // The target is owner id and track id joined by an underscore: owner 5 and aid
                    // 77 give "5_77".
                    ii.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
                    ii.putExtra("title", audio.artist + " - " + audio.title);
                    getActivity().startActivity(ii);
                }
                break;
            case R.id.musicQueue:
                performListViewVisibility();
                return true;
            case R.id.musicPlayerAdd:
                addAudio();
                return true;
            case R.id.stream:
                Intent intent = new Intent(context, AudioStreamManagerActivity.class);
                startActivity(intent);
                break;
            // The checkmark is flipped locally, but the action sent depends on the stored
            // "scrobble_state" preference, defaulting to true, not on the checkbox. This fragment
            // never writes that preference.
            case R.id.scrobble:
                itemScrobble.setChecked(!itemScrobble.isChecked());
                boolean state = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobble_state", true);
                if (state) {
                    Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.DISABLESCROBBLING");
                    getActivity().startService(in);
                } else {
                    Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.ENABLESCROBBLING");
                    getActivity().startService(in);
                }
                break;
            case R.id.musicPlayerDownload:
                cacheAudio();
                break;
            case R.id.sendToFriend:
                // The track is kept in mPickedAudio when the picker opens, so the attachment sent
                // later is this track even if playback has moved on by the time the user picks a
                // conversation.
                mPickedAudio = audio;
                Intent pickUserIntent = new Intent(context, MainFragmentActivity.class);
                pickUserIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                pickUserIntent.putExtra("select", true);
                startActivityForResult(pickUserIntent, REQUEST_CODE_PICK_USER);
                break;
            default:
                break;
        }
        handled = super.onOptionsItemSelected(item);
        return handled;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker must return RESULT_OK with data, and at least one of chat_id and user_id must
        // be non-zero, since 0 is the default when an extra is missing. The dialog holds a single
        // text field in a vertical layout with padding.
        if (requestCode == REQUEST_CODE_PICK_USER && resultCode == Activity.RESULT_OK && data != null) {
            final long chat_id = data.getLongExtra("chat_id", 0);
            final long user_id = data.getLongExtra("user_id", 0);
            if (chat_id != 0 || user_id != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.newmessage);
                final LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                final EditText input = new EditText(getActivity());
                layout.setPadding(20, 20, 20, 5);
                input.setHint(R.string.composemessage);
                layout.addView(input);
                builder.setView(layout);
                // Set up the buttons
                builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String message = input.getText().toString();
                        // The argument order message, user_id, chat_id must match the casts in
                        // SendMessage.doInBackground; the longs are autoboxed into the Long
                        // parameters it expects.
                        new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, user_id, chat_id);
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the album picker with "create new" as entry 0, so album i in playlists sits at entry i
     * + 1: choosing entry 3 moves the track to playlists.get(2). Nothing happens while playlists
     * is null, meaning GetPlaylists has not yet succeeded. playlistsShowing is set after show()
     * and cleared on cancel or on a choice.
     */
    void showPlaylists() {
        if (playlists != null) {
            ArrayList<String> s = new ArrayList<>();
            s.add(getString(R.string.create_new));
            for (int i = 0; i < playlists.size(); ++i) {
                s.add(playlists.get(i).title);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    playlistsShowing = false;
                }
            });
            dialog.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, s), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != 0) {
                        final AudioAlbum album = playlists.get(which - 1);
                        new AddToPlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
                    } else {
                        createNewAlbum(audio);
                    }
                    playlistsShowing = false;
                }
            });
            dialog.setTitle(getString(R.string.move_to_album));
            dialog.show();
            playlistsShowing = true;
        }
    }

    /**
     * The audio parameter shadows the field, so the track is fixed when the dialog opens;
     * CreatePlaylist receives it and the typed title in that order, the order its doInBackground
     * reads them.
     */
    void createNewAlbum(final Audio audio) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText editText = new EditText(getActivity());
        builder.setView(editText);
        editText.setHint(getString(R.string.title));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new CreatePlaylist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio, editText.getText().toString());
            }
        });
        builder.setTitle(getString(R.string.create));
        builder.show();
    }

    /**
     * Shows or hides the queue overlay. The action bar gets the theme bitmap while the list is up
     * and the transparent gradient when it is hidden. setSelection(currentPos - 2) puts the
     * playing row third from the top: with currentPos 10 the list opens at row 8.
     */
    private void performListViewVisibility() {
        int vis = listView.getVisibility();
        if (vis == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            listView.startAnimation(fadeOut);
            getActivity().getActionBar().setBackgroundDrawable(mTransparentActionBarBackground);
        } else {
            listView.setVisibility(View.VISIBLE);
            listView.startAnimation(fadeIn);
            listView.setSelection(currentPos - 2);

            getActivity().getActionBar().setBackgroundDrawable(mActionBarBackground);
        }
    }

    /**
     * The menu items are stored so the check methods can update them later; those methods do
     * nothing while the items are null, so they run here to apply state from broadcasts that came
     * before the menu. The scrobble item is shown only when Account.mLastFMAccount is set, and the
     * queue toggle is hidden on tablets.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.music_player_material, menu);
        itemAdd = menu.findItem(R.id.musicPlayerAdd);
        moveToPlaylist = menu.findItem(R.id.musicPlayerAddToPlaylist);
        cacheItem = menu.findItem(R.id.musicPlayerDownload);
        itemScrobble = menu.findItem(R.id.scrobble);
        itemLyrics = menu.findItem(R.id.lyrics);
        checkIfAudioAdded(); checkAudioCached(); checkAudioHasLyrics();
        if (Account.mLastFMAccount != null) {
            itemScrobble.setVisible(true);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        itemScrobble.setChecked(prefs.getBoolean("scrobble_state", true));

        MenuItem queue = menu.findItem(R.id.musicQueue);
        queue.setVisible(!helper.isTablet(getActivity()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Same ownership test as addAudio: the user's own track gets the delete title, the album move
     * item and the colored icon; any other track gets the add title, the plain icon and no album
     * move.
     */
    void checkIfAudioAdded() {
        if (audio != null && itemAdd != null && moveToPlaylist != null) {
            if (audio.owner_id == Account.user_id) {
                itemAdd.setTitle(getString(R.string.delete));
                moveToPlaylist.setVisible(true);
                mAddButton.setImageBitmap(audioAdded);
            } else {
                itemAdd.setTitle(getString(R.string.add_to_my_music));
                moveToPlaylist.setVisible(false);
                mAddButton.setImageBitmap(audioAdd);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Undoes onCreate: the player count goes down, the service gets QUITPLAYER, and the receiver
     * registered in onCreate is unregistered, so broadcasts stop only when the fragment itself is
     * destroyed, not when its view goes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Counter.PLAYER_COUNT -= 1;
        Intent in = new Intent(getActivity(), AudioPlaybackService.class);
        in.setAction("com.quavoto.inhaler.music.action.QUITPLAYER");
        getActivity().startService(in);
        getActivity().unregisterReceiver(br);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Counts the player up, builds the Api only when an access token exists, and tells the service
     * with ENTERPLAYER that the player is open. Icons are decoded once here: the "on" states are
     * tinted through Lounge.mTheme and the "off" states use the plain resource. The animations,
     * preferences and cache helper are prepared before any view exists, so onCreateView and the
     * receiver can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Counter.PLAYER_COUNT += 1;
        audioHelper = new AudioHelper(getActivity());

        if (Account.access_token != null) {
            api = new Api(Account.access_token, Const.API_ID);
        }
        Intent in = new Intent(getActivity(), AudioPlaybackService.class);
        in.setAction("com.quavoto.inhaler.music.action.ENTERPLAYER");
        getActivity().startService(in);

        mIsTablet = helper.isTablet(getActivity());
        context = getActivity();
        pauseDr = context.getResources().getDrawable(R.drawable.ic_pause);
        playDr = context.getResources().getDrawable(R.drawable.ic_play_white);
        shuffleOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_shuffle_black);
        shuffleOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_shuffle);
        repeatOn = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_repeat_small));
        repeatOn_one = Lounge.mTheme.getRepeatOnceBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_repeat_small));
        repeatOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_repeat_small);
        audioAdd = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_plus_small);
        audioAdded = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_plus_small));
        audioCache = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download_small);
        audioCached = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download_small));

        mActionBarBackground = new BitmapDrawable(getResources(), Lounge.mTheme.getActionBarBitmap());
        mTransparentActionBarBackground = getResources().getDrawable(R.drawable.gradient_action_bar);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        mAdditionalActionsShowing = prefs.getBoolean("player_additional_actions_visibility", false);

        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_slide_down);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_slide_up);

        dBhelper = new MusicCacheDBHelper(context);

        slideRight1 = AnimationUtils.loadAnimation(context, R.anim.slide_right_player_1);
        slideRight2 = AnimationUtils.loadAnimation(context, R.anim.slide_right_player_2);
        slideRight3 = AnimationUtils.loadAnimation(context, R.anim.slide_right_player_3);
        slideRight4 = AnimationUtils.loadAnimation(context, R.anim.slide_right_player_4);

        slideLeft1 = AnimationUtils.loadAnimation(context, R.anim.slide_left_player_1);
        slideLeft2 = AnimationUtils.loadAnimation(context, R.anim.slide_left_player_2);
        slideLeft3 = AnimationUtils.loadAnimation(context, R.anim.slide_left_player_3);
        slideLeft4 = AnimationUtils.loadAnimation(context, R.anim.slide_left_player_4);

        // Both rotations spin the overflow button a full turn about its center: opening turns it
        // clockwise in 200 ms, closing turns it back in 400 ms.
        rotateClockwise = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateClockwise.setDuration(200);
        rotateCounterClockwise = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCounterClockwise.setDuration(400);

        // All service messages arrive on the single "com.quavoto.inhaler.music.broadcast" action,
        // and the "action" extra says which kind each one is. The receiver lives from onCreate to
        // onDestroy, not just while the view exists.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("action");
                helper.WriteInfo("ACTION " + action);
                // The updateui case is a full state sync: shuffle icon and color, repeat mode,
                // track, timing, play state and buffer. Repeat 0 shows repeatOff, 1 repeatOn_one
                // and 2 repeatOn; any other value leaves the icon as it was.
                if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
                    Audio audio = intent.getParcelableExtra("audio");
                    int dur = intent.getIntExtra("duration", 0);
                    int pos = intent.getIntExtra("position", 0);
                    boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
                    boolean buffIsPlaying = intent.getBooleanExtra("buffIsPlaying", false);
                    // currentPos is stored before updateUI runs, so the subtitle and adapter
                    // highlight it sets use the new index.
                    currentPos = intent.getIntExtra("queue_position", 0);
                    boolean shuffled = intent.getBooleanExtra("shuffled", false);
                    shuffleButton.setImageBitmap(shuffled ? shuffleOn : shuffleOff);
                    shuffleButton.setColor(shuffled ? Lounge.mTheme.mAccentColor : Color.WHITE);

                    int repeat = intent.getIntExtra("repeat", 0);

                    switch (repeat) {
                        case 0:
                            repeatButton.setImageBitmap(repeatOff);
                            break;
                        case 1:
                            repeatButton.setImageBitmap(repeatOn_one);
                            break;
                        case 2:
                            repeatButton.setImageBitmap(repeatOn);
                            break;
                    }
                    updateUI(audio, dur, pos, playerIsPlaying, buffIsPlaying);
                    // updateBuffUI runs after updateUI has stored the new totalTime, so "bufpos",
                    // read as a percentage, is scaled by the current track's length.
                    int bufPos = intent.getIntExtra("bufpos", 0);
                    updateBuffUI(bufPos);
                } else if (action.equals("com.quavoto.inhaler.music.broadcast.buffupdateui")) {
                    int bufPercent = intent.getIntExtra("percentage", 0);
                    intent.getIntExtra("position", 0);
                    updateBuffUI(bufPercent);
                } else if(action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
                    Audio audio = intent.getParcelableExtra("audio");
                    int pos = intent.getIntExtra("position", 0);
                    currentTimeTextView.setText(helper.getMediaTime((playbackPosition[0] / 1000)) + " / " + mMediaTime);
                    seekBar.setProgress(pos);
                    prepareUIForNewTrack(audio, pos);
                } else if (action.equals("com.quavoto.inhaler.music.action.BUFFERSTATECHANGED")) {
                    onBufferingStateChanged(intent.getIntExtra("state", 0));
                } else if (action.equals("com.quavoto.inhaler.music.action.REQUESTQUEUE")) {
                    queue = intent.getParcelableArrayListExtra("queue");
                    boolean shuffled = intent.getBooleanExtra("shuffled", false);
                    shuffleButton.setImageBitmap(shuffled ? shuffleOn : shuffleOff);
                    shuffleButton.setColor(shuffled ? Lounge.mTheme.mAccentColor : Color.WHITE);
                    currentPos = intent.getIntExtra("queue_position", 0);
                    setAdapter();
                } else if (action.equals("com.quavoto.inhaler.music.action.FORCEQUIT")) {
                    getActivity().finish();
                }
            }
        };
        // Only the single shared broadcast action is registered; the "action" extra above does the
        // rest of the routing.
        IntentFilter intFilter = new IntentFilter(
                "com.quavoto.inhaler.music.broadcast");
        getActivity().registerReceiver(br, intFilter);
    }

    /**
     * Syncs the screen with the service's state and stores audio even when it is null. The timer
     * runs only while both the player and the buffer report playing, so the bar stops during pause
     * or buffering. The seek bar uses dur in milliseconds, while the labels pass audio.duration to
     * getMediaTime as seconds. The subtitle reads currentPos + 1 of the queue size: index 0 in a
     * queue of 12 gives "1 of 12".
     */
    private void updateUI(Audio audio, int dur, int currentPosition, boolean playerIsPlaying, boolean buffIsPlaying) {
        this.audio = audio;
        if (audio != null) {
            checkAudioCached();
            setCovers();
            playbackPosition[0] = currentPosition;
            totalTime = dur;
            titleTextView.setText(audio.title);
            artistTextView.setText(audio.artist);
            totalTimeTextView.setText(helper.getMediaTime(audio.duration));
            mMediaTime = helper.getMediaTime(audio.duration);
            currentTimeTextView.setText(helper.getMediaTime((playbackPosition[0] / 1000)) + " / " + mMediaTime);
            seekBar.setMax(dur);
            seekBar.setProgress(currentPosition);
            if (playerIsPlaying && buffIsPlaying) {
                executeTimer();
            } else if (timer != null) {
                timer.cancel();
                timer = null;
            }
            playPauseButton.setImageDrawable(playerIsPlaying ? pauseDr : playDr);
            checkIfAudioAdded();
            checkAudioHasLyrics();
            if (queue != null)
                getActivity().getActionBar().setSubtitle(String.valueOf(currentPos+1)+" "+getString(R.string.of)+" "+ String.valueOf(queue.size()));
        }
        // The adapter is refreshed even when audio is null, so the playing highlight follows
        // currentPos in every case.
        updateAdapter();
    }

    /**
     * Replaces any running timer with one that fires first after 1000 ms and then every 1000 ms,
     * adding 1000 ms to the seek bar and playbackPosition each tick. The label goes through
     * updateLabel because the task runs on the Timer's own thread. With totalTime 180000 and the
     * position at 179500, the next tick reaches 180500 and the task cancels itself; that cancels
     * only this task, and the Timer object stays in the field until replaced or cancelled.
     */
    private void executeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                seekBar.setProgress(seekBar.getProgress()+1000);
                updateLabel.sendEmptyMessage(0);
                playbackPosition[0] += 1000;
                if (playbackPosition[0] >= totalTime)
                    cancel();
            }
        }, 1000, 1000);
    }

    // state 1: buffering started, state 0: buffering finished
    private void onBufferingStateChanged(int state) {
        // A timer is restarted only when none is running and the button shows pauseDr, which means
        // the player is playing; the identity test works because setImageDrawable stores that same
        // instance.
        if (state == 1) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else if (state == 0) {
            if (timer == null && playPauseButton.getDrawable() == pauseDr)
                executeTimer();
        }
    }

    /**
     * Resets the screen for a new track before any progress is known: the timer stops, the seek
     * bar and buffer go to 0, and the button shows pause on the assumption that playback is about
     * to run. On tablets the always-visible queue scrolls to the new row, and errors from that
     * scroll are ignored.
     */
    private void prepareUIForNewTrack(Audio audio, int pos) {
        this.audio = audio;
        if (audio != null) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            checkAudioCached();
            checkAudioHasLyrics();
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            totalTimeTextView.setText(helper.getMediaTime(audio.duration));
            mMediaTime = helper.getMediaTime(audio.duration);
            currentTimeTextView.setText(helper.getMediaTime(0L) + " / " + mMediaTime);
            titleTextView.setText(audio.title);
            artistTextView.setText(audio.artist);
            playPauseButton.setImageDrawable(pauseDr);
            currentPos = pos;
            if (mIsTablet)
                try {
                    listView.smoothScrollToPosition(pos);
                } catch (Exception e) {

                }
            updateAdapter();
            setCovers();
            if (queue != null)
                getActivity().getActionBar().setSubtitle(String.valueOf(currentPos+1)+" "+getString(R.string.of)+" "+ String.valueOf(queue.size()));
        }
    }

    /**
     * Keeps the menu title and download icon in step with audio.cached; it needs both a track and
     * the menu item, so it does nothing until onCreateOptionsMenu has run.
     */
    void checkAudioCached() {
        if (audio != null && cacheItem != null) {
            cacheItem.setTitle(audio.cached ? getString(R.string.saved_cached) : getString(R.string.cache));
            mDownloadButton.setImageBitmap(audio.cached ? audioCached : audioCache);
        }
    }

    void checkAudioHasLyrics() {
        if (audio != null && itemLyrics != null) {
            // A lyrics_id above zero means the track has lyrics; zero or a negative id hides the
            // menu item.
            itemLyrics.setVisible(audio.lyrics_id > 0);
        }
    }

    /**
     * The adapter reads playingPosition when it redraws, so the field is set before the redraw is
     * requested.
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.playingPosition = currentPos;
            adapter.notifyDataSetChanged();
        }
    }

    private void updateBuffUI(int percentage) {
        // Multiplying before dividing keeps integer precision: totalTime 200000 at 45 percent
        // gives 90000 ms. The product is an int, so it stays in range while totalTime times
        // percentage is at most Integer.MAX_VALUE, which is up to about 21,474,836 ms at 100
        // percent.
        buffProgress = totalTime * percentage / 100;
        seekBar.setSecondaryProgress(buffProgress);
    }

    @Override
    public void onStart() {
        // onStop cancels the timer, so returning to the foreground asks for a UI refresh to resync
        // the position and restart progress.
        super.onStart();
        helper.requestUpdateAudioUI(getActivity());
        Counter.player_in_front = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Counter.player_in_front = false;
    }

    /**
     * A drop moves the row locally, removing and then inserting it, and reports both positions to
     * the service, which is told even when the row was dropped where it started.
     */
    private DragSortListView.DropListener onDrop=
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        Audio item = adapter.getItem(from);
                        adapter.remove(item);
                        adapter.insert(item, to);
                    }

                    Intent in = new Intent(context,AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.CHANGEITEMPOSITION");
                    in.putExtra("init_position", from);
                    in.putExtra("new_position", to);
                    context.startService(in);
                }
            };

    /**
     * Removes the row locally and at the service by position; once the queue is empty the host
     * activity is finished.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.remove(adapter.getItem(which));
                    Intent in = new Intent(context,AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
                    in.putExtra("position", which);
                    context.startService(in);
                    if (adapter.getCount() == 0)
                        getActivity().finish();
                }
            };

    private DragSortListView.DragListener onDrag =
            new DragSortListView.DragListener() {
                @Override
                public void drag(int from, int to) {
                    // Row positions shift during a drag, so the playing highlight is cleared until
                    // the next updateAdapter sets it from currentPos again.
                    adapter.playingPosition = -1;
                }
            };

    /**
     * The Handler binds to the thread that creates the fragment, so the timer's messages update
     * the label there rather than on the Timer thread.
     */
    private Handler updateLabel = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            currentTimeTextView.setText(helper.getMediaTime((playbackPosition[0] / 1000))+" / "+mMediaTime);
        }
    };

    /**
     * Each queue broadcast builds a new adapter over the received list, set to highlight
     * currentPos and wired to the swipe touch listener.
     */
    private void setAdapter() {
        if (queue != null) {
            adapter = new VkMusicAdapter(getActivity(), queue, true);
            adapter.playingPosition = currentPos;
            adapter.setTouchListener(mTouchListener);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Animates the gap closing after a swipe removes a row. Before removal it records the top of
     * every other visible row by item id; after removing the item and telling the service, the
     * next pre-draw pass shifts each row back to its old top and slides it to its new one. A row
     * that was at 300 px and is now at 180 px starts with translationY 120 and moves to 0 in
     * MOVE_DURATION ms.
     */
    private void animateRemoval(final ListView listview, View viewToRemove) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            if (child != viewToRemove) {
                int position = firstVisiblePosition + i;
                long itemId = adapter.getItemId(position);
                mItemIdTopMap.put(itemId, child.getTop());
            }
        }
        int position = listView.getPositionForView(viewToRemove);
        adapter.remove(adapter.getItem(position));
        Intent in = new Intent(context, AudioPlaybackService.class);
        in.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
        in.putExtra("position", position);
        context.startService(in);

        final ViewTreeObserver observer = listview.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first, so the slide runs for one layout pass only.
                observer.removeOnPreDrawListener(this);
                boolean firstAnimation = true;
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                for (int i = 0; i < listview.getChildCount(); ++i) {
                    final View child = listview.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    // Rows found in the map slide from their recorded top; rows that come into
                    // view have no record and start one row height, divider included, below their
                    // place, or above it for the first child.
                    if (startTop != null) {
                        if (startTop != top) {
                            int delta = startTop - top;
                            child.setTranslationY(delta);
                            child.animate().setDuration(MOVE_DURATION).translationY(0);
                            // Only the first animated row ends the swipe state, so the list is
                            // enabled again once, not once per row.
                            if (firstAnimation) {
                                child.animate().withEndAction(new Runnable() {
                                    public void run() {
                                        mSwiping = false;
                                        listView.setEnabled(true);
                                    }
                                });
                                firstAnimation = false;
                            }
                        }
                    } else {
                        int childHeight = child.getHeight() + listview.getDividerHeight();
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                        int delta = startTop - top;
                        child.setTranslationY(delta);
                        child.animate().setDuration(MOVE_DURATION).translationY(0);
                        if (firstAnimation) {
                            child.animate().withEndAction(new Runnable() {
                                public void run() {
                                    mSwiping = false;
                                    listView.setEnabled(true);
                                }
                            });
                            firstAnimation = false;
                        }
                    }
                }
                // The map is emptied so old tops do not leak into the next removal.
                mItemIdTopMap.clear();
                return true;
            }
        });
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        float mDownX;
        private int mSwipeSlop = -1;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // The touch slop is looked up on the first touch, when the fragment is surely attached
            // to an activity.
            if (mSwipeSlop < 0) {
                mSwipeSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (mItemPressed) {
                        // Multi-item swipes not handled
                        return false;
                    }
                    mItemPressed = true;
                    mDownX = event.getX();
                    break;
                }
                // A cancelled gesture returns the row to its resting alpha and position and frees
                // the pressed flag.
                case MotionEvent.ACTION_CANCEL: {
                    v.setAlpha(1);
                    v.setTranslationX(0);
                    mItemPressed = false;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (mSwiping) {
                        // getX is relative to the row, which has been moved, so its translation is
                        // added back to get the finger's x in the row's untranslated frame.
                        float x = event.getX() + v.getTranslationX();
                        float deltaX = x - mDownX;
                        float deltaXAbs = Math.abs(deltaX);
                        float fractionCovered;
                        float endX;
                        float endAlpha;
                        final boolean remove;
                        // Past a quarter of the width the row flies out and is removed: on an 800
                        // px row that is beyond 200 px. The remaining time scales with the
                        // distance left: a 400 px drag covers 0.5 and animates for 125 ms, while a
                        // 100 px drag that snaps back covers 1 - 0.125 = 0.875 and animates for 31
                        // ms.
                        if (deltaXAbs > v.getWidth() / 4) {
                            // Greater than a quarter of the width - animate it out
                            fractionCovered = deltaXAbs / v.getWidth();
                            endX = deltaX < 0 ? -v.getWidth() : v.getWidth();
                            endAlpha = 0;
                            remove = true;

                        } else {
                            // Not far enough - animate it back
                            fractionCovered = 1 - (deltaXAbs / v.getWidth());
                            endX = 0;
                            endAlpha = 1;
                            remove = false;
                        }
                        // Animate position and alpha of swiped item
                        long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
                        final boolean removeItem = remove;
                        v.animate().setDuration(duration).
                                alpha(endAlpha).translationX(endX).
                                withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restore animated values
                                        v.setAlpha(1);
                                        v.setTranslationX(0);
                                        if (removeItem) {
                                            animateRemoval(listView, v);
                                        } else {
                                            mSwiping = false;
                                            listView.setEnabled(true);
                                        }
                                    }
                                });
                    }
                    mItemPressed = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    {
                        // Once past the touch slop the swipe starts and the list is barred from
                        // taking the gesture as a scroll. The row then follows the finger and
                        // fades with distance: on an 800 px row, 200 px of travel gives alpha
                        // 0.75.
                        float x = event.getX() + v.getTranslationX();
                        float deltaX = x - mDownX;
                        float deltaXAbs = Math.abs(deltaX);
                        if (!mSwiping) {
                            if (deltaXAbs > mSwipeSlop) {
                                mSwiping = true;
                                listView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        if (mSwiping) {
                            v.setTranslationX((x - mDownX));
                            v.setAlpha(1 - deltaXAbs / v.getWidth());
                        }
                    }
                    break;
                }
                default:
                    // Actions not handled above return false; the handled ones return true so the
                    // row keeps receiving the rest of the gesture.
                    return false;
            }
            return true;
        }
    };

    /**
     * Deletes the current track from the user's audio list on the API. The track is captured in
     * onPreExecute on the UI thread, so a track change during the request does not change which
     * track is deleted or named in the toast. On success the service gets CHANGEAUDIOADDSTATE with
     * state false; the local audio is not modified, so checkIfAudioAdded shows whatever owner_id
     * the current audio holds.
     */
    class RemoveFromAudios extends AsyncTask < Object, Void, Void > {
        Audio au;
        boolean success = true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            au = audio;
        }

        @Override
        protected Void doInBackground(Object...params) {
            try {
                api.deleteAudio(au.aid, au.owner_id);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        /**
         * Exceptions here, for example when the fragment has left its activity before the request
         * returned, are logged instead of thrown.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
                    in.putExtra("aid", au.aid);
                    in.putExtra("state", false);
                    getActivity().startService(in);
                    String toastText = String.format(getString(R.string.audio_removed),au.artist + " - " + au.title);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                    checkIfAudioAdded();
                }
            } catch(Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Adds the current track to the user's audio list; the API returns the id of the new copy. The
     * service is told the old aid, the new aid and state true.
     */
    class AddToMyAudios extends AsyncTask < Object, Void, Void > {
        Audio au;
        boolean success = true;
        Long newAid;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            au = audio;
        }

        @Override
        protected Void doInBackground(Object...params) {
            try {
                newAid = api.addAudio(au.aid, au.owner_id, null);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    Intent in = new Intent(getActivity(), AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
                    in.putExtra("aid", au.aid);
                    in.putExtra("new_aid", newAid);
                    in.putExtra("state", true);
                    getActivity().startService(in);
                    // If the track on screen is still the one that was added, its owner and aid
                    // are rewritten to the user's new copy, so checkIfAudioAdded next shows the
                    // delete state for it.
                    if (au.aid == audio.aid) {
                        audio.owner_id = Account.user_id;
                        audio.aid = newAid;
                    }
                    String toastText = String.format(getString(R.string.audio_added),au.artist + " - " + au.title);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                    checkIfAudioAdded();
                }
            } catch(Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Moves the track captured in onPreExecute into the album passed as the first execute
     * argument, and names both in a toast on success.
     */
    class AddToPlaylist extends AsyncTask < Object, Void, Void > {
        Audio au;
        boolean success = true;
        AudioAlbum album;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            au = audio;
        }

        @Override
        protected Void doInBackground(Object...params) {
            album = (AudioAlbum)params[0];
            try {
                api.moveAudioToAlbum(au.aid, null, album.album_id);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (success) {
                    String toastText = String.format(getString(R.string.moved_to_album), au.artist+" - "+au.title, album.title);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                }
            } catch(Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Fetches the user's albums behind a spinner dialog and opens the picker once they arrive.
     * playlists is assigned on the background thread and read by showPlaylists only after
     * onPostExecute runs; a failure closes the spinner and shows no picker.
     */
    class GetPlaylists extends AsyncTask < Object, Void, Void > {
        ProgressDialog dialog;
        boolean success = true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object...params) {
            try {
                playlists = api.getAudioAlbums(Account.user_id, 0, 100);
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog.cancel();
                if (success) {
                    showPlaylists();
                }
            } catch(Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Creates an album with the typed title and then moves the track into it; success requires the
     * move call to return "1". The parameters are read in the order createNewAlbum passes them:
     * the Audio, then the title.
     */
    class CreatePlaylist extends AsyncTask < Object, Void, Void > {
        Audio au;
        boolean success = true;
        ProgressDialog dialog;
        String title;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.plasewait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object...params) {
            au = (Audio)params[0];
            title = (String)params[1];
            try {
                long id = api.createAudioAlbum(title, null);
                success = api.moveAudioToAlbum(au.aid, null, id).equals("1");
            } catch (Exception e) {
                success = false;
                helper.WriteError("Can't get audios. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog.cancel();
                if (success) {
                    String toastText = String.format(getString(R.string.moved_to_album), au.artist+" - "+au.title, title);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
                }
            } catch(Exception e) {
                helper.WriteError("Can't set audios. " + e.getMessage());
            }
        }
    }

    /**
     * Sends a message with the picked track attached, reading message, user id and chat id in that
     * order from the execute arguments. The attachment is "audio" plus owner id, underscore and
     * track id: owner 5 and aid 77 give "audio577" with an underscore before 77, written as
     * "audio5_77".
     */
    class SendMessage extends AsyncTask < Object, Void, Void > {
        Long uid, chat_id; Boolean success = true; String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object...params) {
            message = (String)params[0];
            uid = (Long)params[1];
            chat_id = (Long)params[2];
            try {
                ArrayList < String > attach = new ArrayList < String > ();
                attach.add("audio" + String.valueOf(mPickedAudio.owner_id) + "_" + String.valueOf(mPickedAudio.aid));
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
                    Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
                }

            } catch(Exception e) {
                helper.WriteDebug("lol");
            }
        }
    }
}
