/*
 * Runs the player screen: it shows the current track, its cover and progress, and lets the user
 * edit the play queue, manage the track and open related screens. Playback is steered only through
 * action intents to AudioPlaybackService (ENTERPLAYER and QUITPLAYER around the fragment's life,
 * REQUESTQUEUE when the view is built, REMOVEITEM, scrobbling toggles), and service broadcasts
 * arrive through a receiver registered in onCreate. Track state is applied through showTrack and
 * restoreState, which set currentAudio and then refresh labels, menu items, queue selection and
 * cover. A one-second java.util.Timer advances progress and is cancelled on a new track, on
 * updatePlayState without resume, and in onStop. Menu items can be null when track data arrives,
 * so each update helper skips them and onCreateOptionsMenu reapplies the state.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoto.views.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;
import com.perm.utils.Attach;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class AudioPlayerFragment extends Fragment
{
    SharedPreferences preferences;

    /**
     * The host activity, assigned in onCreate and again in onCreateView; used to start the
     * service, build intents and dialogs, and load resources.
     */
    Context context;

    AudioCacheDatabase settingsHelper;

    /**
     * Built in onCreate only when Account.access_token is non-null, so it stays null for an
     * account without a token.
     */
    public Api api;

    Boolean isUpdating = false;

    public Boolean isPlaying = false;

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy; the two calls must
     * stay paired, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    BroadcastReceiver playerReceiver;

    /**
     * fakeCover is the layer that the circular reveal runs on, above cover; backgroundCover is the
     * full-screen backdrop, darkened in onCreateView by a gray MULTIPLY filter.
     */
    ImageView cover;
    ImageView fakeCover;
    ImageView backgroundCover;

    Drawable playDrawable;
    Drawable pauseButtonDrawable;
    Drawable playButtonDrawable;

    public ImageButton playButton;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;
    FloatingActionButton aboutButton;
    TextView titleView;
    TextView artistView;
    TextView currentTimeView;
    TextView totalTimeView;
    SeekBar seekBar;

    View titleBar; 
    View buttonsBar;

    ActionBar actionBar;
    
    /**
     * Cache manager used by toggleCache to start a download or drop the current track from the
     * cache.
     */
    MusicCache audioCache;
    
    Drawable actionBarGradient;

    /**
     * Queue index of the shown track, taken from the id given to showTrack; it drives the adapter
     * highlight, the subtitle counter and the row that toggleQueueVisibility scrolls to.
     */
    int currentPosition;
    int secondaryProgressValue;
    /**
     * Maximum of the seek bar as set by restoreState, and the base that updateSecondaryProgress
     * scales a buffering percent against.
     */
    int trackDuration;

    /**
     * At most one timer runs at a time: every start path cancels and nulls the old one first, and
     * null means no progress ticks are scheduled.
     */
    Timer progressTimer;

    /**
     * All five stay null until onCreateOptionsMenu inflates the menu, which is why every menu
     * update helper checks them first.
     */
    MenuItem addMenuItem;
    MenuItem addToPlaylistMenuItem;
    MenuItem downloadMenuItem;
    MenuItem scrobbleMenuItem;
    MenuItem lyricsMenuItem;

    /**
     * Holds the playback position that restoreState stores and formats; a final one-element array
     * keeps one shared slot whose content can change.
     */
    final int[] seekPositionHolder = new int[1];

    /**
     * Request code that onActivityResult must see before it reads chat_id and user_id from the
     * result.
     */
    final int messageRequestCode = 11;

    /**
     * URL of the cover last applied. Empty means none, so the first updateCover after onCreateView
     * always loads; the value "default" selects the built-in cover instead of a download.
     */
    String currentCoverUrl = "";

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set once the album picker is shown; onCreateView reopens the picker when it is still true,
     * so a rebuilt view shows the dialog again.
     */
    boolean showAlbumPickerOnResume = false;

    Animation slideInAnimation;
    Animation slideOutAnimation;

    DragSortListView queueListView;
    AudioAdapter queueAdapter;

    String totalTimeText;
    Audio currentAudio;
    /**
     * Raw list of the play queue; setupQueueAdapter builds the adapter over it and its size is the
     * denominator of the subtitle counter.
     */
    ArrayList queue;
    /**
     * Raw list whose elements showAlbumPicker casts to AudioAlbum, so anything else in it throws
     * ClassCastException there.
     */
    ArrayList albums;
    
    boolean queueModified = false;
    boolean coverChanged = false;
    
    Audio pendingAudio;

    /**
     * Maps queue item id to the top pixel of its row, filled by removeItemAnimated before a
     * removal so the pre-draw listener that receives this fragment can compare old and new row
     * positions.
     */
    HashMap itemTopPositions = new HashMap();

    boolean additionalActionsVisible = false;

    /**
     * Each current color tracks the present background of its bar so the next color animation
     * starts from it; onCreateView paints both bars with the defaults.
     */
    int defaultColorA = -11841973;
    int currentColorA = defaultColorA;
    int defaultColorB = -9473937;
    int currentColorB = defaultColorB;

    boolean isTablet = false;

    boolean isTouching;
    boolean isSwiping;
    
    /**
     * Drag-sort callbacks given to queueListView in onCreateView; each is built with this
     * fragment. Note the names: dropListener holds a MoveItemListener and dragListener holds a
     * DropListener.
     */
    private DragSortListView.DropListener dropListener = new MoveItemListener(this);

    private DragSortListView.RemoveListener removeListener = new RemoveItemListener(this);

    private DragSortListView.DragListener dragListener = new DropListener(this);
    
    Handler handler = new TimeTextHandler(this);

    /**
     * Uses inverted flags: 1 stops and drops the timer, 0 starts one only when none is running,
     * and any other value does nothing.
     */
    void toggleTimer(int timerEnabled)
    {
        if (timerEnabled == 1)
        {
            if (progressTimer != null)
            {
                progressTimer.cancel();
                progressTimer = null;
            }
        }

        if (timerEnabled == 0)
        {
            if (progressTimer == null)
            {
                startTimer();
            }
        }
    }

    /**
     * Removes a queue row with an animation. The tops of the other visible rows are saved by item
     * id, the item is removed from the adapter and from the service queue at the same position,
     * and a pre-draw listener is added so the list's next frame, after the new layout, can be
     * compared against the saved tops.
     */
    void removeItemAnimated(ListView listView, View view)
    {
        // Saving item positions
        int startPosition = listView.getFirstVisiblePosition();

        // Only visible rows exist as children, so child i shows adapter position startPosition +
        // i; the removed row is skipped, leaving only rows that stay.
        for (int i = 0; i < listView.getChildCount(); i++)
        {
            View child = listView.getChildAt(i);
            if (child != view)
            {
                // Ids are read before the removal, because afterwards every later position shifts
                // down by one and would map to the wrong item.
                long itemId = queueAdapter.getItemId(startPosition + i);
                itemTopPositions.put(itemId, child.getTop());
            }
        }

        // Found before the adapter changes, while the view still shows the item; the adapter and
        // the service both get this same index so their queues stay aligned.
        int queuePosition = queueListView.getPositionForView(view);

        // Removing the item and adding animation listener
        queueAdapter.remove(queueAdapter.getItem(queuePosition));
        Intent intent = new Intent(context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
        intent.putExtra("position", queuePosition);
        context.startService(intent);

        ViewTreeObserver observer = listView.getViewTreeObserver();
        // Registered on the list's own observer, which is also passed in so the listener can be
        // removed from that same observer.
        observer.addOnPreDrawListener(new ListAnimationPreDrawListener(this, observer, listView));
    }

    /**
     * Set on each queue row through the adapter in setupQueueAdapter, not on the list itself; the
     * list's own touches go to the DragSortController.
     */
    private View.OnTouchListener touchListener = new SwipeTouchListener(this);
    
    /**
     * Shows a newly started track: resets progress, fills the labels, marks the row id in the
     * queue, refreshes cache and lyrics items and cover. A null audio only clears currentAudio and
     * leaves the screen as it was.
     */
    void showTrack(Audio audio, int id)
    {
        this.currentAudio = audio;

        if (audio != null)
        {
            // The old timer would keep advancing the previous track's progress; no new timer
            // starts here, so ticks resume only through updatePlayState or toggleTimer.
            if (progressTimer != null)
            {
                progressTimer.cancel();
                progressTimer = null;    
            }
            
            updateCacheMenuItem();
            updateLyricsMenuItem();

            // Both bars go back to zero so buffered progress from the previous track is not shown
            // against the new one.
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);

            totalTimeView.setText(helper.getMediaTime(audio.duration));
            // Kept so the current time label can be rebuilt as "elapsed / total" without
            // formatting the duration again.
            totalTimeText = helper.getMediaTime(audio.duration);
            currentTimeView.setText(helper.getMediaTime(0L) + " / " + totalTimeText);
            titleView.setText(audio.title);
            artistView.setText(audio.artist);

            // A new track is shown as playing, so the button offers pause; updatePlayState later
            // sets the real icon.
            playButton.setImageDrawable(pauseButtonDrawable);
            currentPosition = id;

            // Only tablets keep the queue on screen, so only there is it scrolled to the new row;
            // any exception from the scroll is ignored.
            if (isTablet)
            {
                try
                {
                    queueListView.smoothScrollToPosition(id);
                }
                catch (Exception ignored)
                {
                }
            }

            // currentPosition must be set first, since updateAdapterPosition copies it into the
            // adapter's selection.
            updateAdapterPosition();
            updateCover();

            // The counter is one-based: index 2 in a 10-item queue gives "3", the of string, then
            // "10". Skipped while the queue is still null.
            if (queue != null)
                actionBar.setSubtitle(String.valueOf(currentPosition + 1) + " " + getString(R.string.of) + " " +
                                      String.valueOf(queue.size()));
        }
    }

    /**
     * Rebuilds the whole screen from saved playback state. Here the parameter currentPosition is
     * the playback position within the track, which shadows the field of the same name that holds
     * the queue index.
     */
    void restoreState(Audio audio, int trackDuration, int currentPosition, boolean isPlaying, boolean resumeTimer)
    {
        currentAudio = audio;

        if (audio != null)
        {
            updateCacheMenuItem();
            updateCover();

            // The position goes to the shared holder first, because the current time label below
            // is formatted from it.
            seekPositionHolder[0] = currentPosition;
            this.trackDuration = trackDuration;

            titleView.setText(audio.title);
            artistView.setText(audio.artist);
            totalTimeView.setText(helper.getMediaTime(audio.duration));
            totalTimeText = helper.getMediaTime(audio.duration);
            // The stored position is divided by 1000 before formatting, so 125000 is shown as
            // getMediaTime(125).
            currentTimeView.setText(helper.getMediaTime((long) (seekPositionHolder[0] / 1000)) + " / " + totalTimeText);

            // The playback position parameter is passed on, so the seek bar shows progress within
            // the track, not the queue index.
            updatePlayState(isPlaying, resumeTimer, trackDuration, currentPosition);

            updateAddMenuItems();
            updateLyricsMenuItem();

            // Qualified with this. to read the queue index field rather than the playback position
            // parameter.
            if (this.queue != null)
                actionBar.setSubtitle(String.valueOf(this.currentPosition + 1) + " " + getString(R.string.of) + " " +
                                      String.valueOf(this.queue.size()));
        }

        // Runs even when audio is null, so the queue highlight still follows the stored index.
        updateAdapterPosition();
    }

    /**
     * Sets the button icon from isPlaying, keeps a timer only when the track plays and resumeTimer
     * is true, and points the seek bar at the given position.
     */
    final void updatePlayState(boolean isPlaying, boolean resumeTimer, int trackDuration, int currentPosition)
    {
        if (isPlaying)
        {
            playButton.setImageResource(R.drawable.ic_pause);
        }
        else
        {
            playButton.setImageResource(R.drawable.ic_play_white);
        }

        // A paused track, or a caller that asks not to resume, leaves no timer running, so
        // progress stops moving.
        if (isPlaying && resumeTimer)
        {
            startTimer();
        }
        else
        {
            if (progressTimer != null)
            {
                progressTimer.cancel();
                progressTimer = null;
            }    
        }

        // The maximum is set before the progress because SeekBar clamps progress to the current
        // max; the other order could cut a new position down to the previous track's length.
        seekBar.setMax(trackDuration);
        seekBar.setProgress(currentPosition);
    }

    /**
     * Converts a buffering percent into seek bar units. With trackDuration 200000 and percent 45,
     * 200000 * 45 / 100 = 90000; the product is taken before dividing so integer division does not
     * drop the percent to zero.
     */
    final void updateSecondaryProgress(int percent)
    {
        secondaryProgressValue = trackDuration * percent / 100;
        seekBar.setSecondaryProgress(secondaryProgressValue);
    }

    /**
     * Opens the artist info screen named by the current track's artist text; does nothing while no
     * track is set.
     */
    final void openPerformer()
    {
        if (currentAudio != null)
        {
            Intent intent = new Intent(context, MainFragmentActivity.class);
            intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);

            intent.putExtra("name", currentAudio.artist);

            context.startActivity(intent);
        }
    }

    /**
     * For a track owned by the signed-in user, asks for confirmation before the delete task runs;
     * for any other track, starts AddAudioTask at once on the thread pool. Nothing happens without
     * a current track.
     */
    private void deleteOrAddAudio()
    {
        if (currentAudio != null)
            if (currentAudio.owner_id == Account.user_id)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.delete_audio_confirm));
                builder.setPositiveButton(getString(R.string.yes), new ExecuteTaskClickListener(this));

                builder.setNegativeButton(getString(R.string.cancel), new NoOpClickListener(this));

                builder.show();
            }
            else
            {
                new AddAudioTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
    }

    /**
     * Flips the cache state of the current track. A download request updates the menu item at once
     * without waiting for a result from downloadAudio; a removal updates it only when
     * removeFromCache returns true.
     */
    private void toggleCache()
    {
        if (currentAudio != null)
            if (!currentAudio.cached)
            {
                audioCache.downloadAudio(getActivity(), currentAudio);
                downloadMenuItem.setTitle(getString(R.string.saved_cached));
                downloadMenuItem.getIcon().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
            }
            else
            {
                if (audioCache.removeFromCache(currentAudio))
                {
                    downloadMenuItem.setTitle(getString(R.string.cache_it));
                    downloadMenuItem.getIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
                }
            }
    }

    /**
     * Shows or hides the queue list with a slide animation; visibility is set first so the
     * animation runs on the list in its final state.
     */
    final void toggleQueueVisibility()
    {
        if (queueListView.getVisibility() == View.VISIBLE)
        {
            queueListView.setVisibility(View.GONE);
            queueListView.startAnimation(slideOutAnimation);
        }
        else
        {
            queueListView.setVisibility(View.VISIBLE);
            queueListView.startAnimation(slideInAnimation);
            // Scrolls so the current row sits two rows below the top: with currentPosition 7 the
            // list starts at row 5.
            queueListView.setSelection(currentPosition - 2);
        }
    }

    /**
     * Replaces any running timer with a new one whose ProgressTimerTask first runs after 1000 ms
     * and then every 1000 ms on the timer's own background thread, not the UI thread.
     */
    private void startTimer()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }

        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(this), 1000L, 1000L);
    }

    /**
     * Moves the queue highlight to currentPosition; a no-op until setupQueueAdapter has built the
     * adapter.
     */
    private void updateAdapterPosition()
    {
        if (queueAdapter != null)
        {
            queueAdapter.selectedPosition = currentPosition;
            queueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the queue adapter over queue with the current row selected and the swipe listener;
     * does nothing when queue is null, and a later call replaces the adapter.
     */
    final void setupQueueAdapter()
    {
        if (queue != null)
        {
            queueAdapter = new AudioAdapter(getActivity(), queue, true);
            queueAdapter.selectedPosition = currentPosition;
            queueAdapter.setTouchListener(touchListener);
            queueListView.setAdapter(queueAdapter);
        }
    }

    /**
     * Applies the current track's cover only when its URL differs from the last one applied. A
     * real URL is handed to the image loader; "default" shows the built-in cover with a reveal on
     * Lollipop and later and fades both bars back to their default colors. Every exception in here
     * is swallowed.
     */
    public void updateCover()
    {
        try
        {
            if (currentAudio != null)
                if (currentAudio.image_url != null)
                    if (!currentAudio.image_url.equals(currentCoverUrl))
                    {
                        // Recorded before any loading starts, so a repeated call for the same URL
                        // is skipped, and so is a retry when this call fails after this line.
                        currentCoverUrl = currentAudio.image_url;
                        DrawerLayout outerLayout = ((MainFragmentActivity) getActivity()).mDrawerLayout;

                        if (!currentCoverUrl.equals("default"))
                        {
                            imageLoader.loadImage(currentAudio.image_url,
                                    new CoverLoadingListener(this));
                        }
                        else
                        {
                            backgroundCover.setImageResource(R.drawable.default_cover);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                fakeCover.setImageResource(R.drawable.default_cover);

                                // The reveal grows from the bottom center: for a 400 by 600 view
                                // it starts at (200, 600) and ends at radius 1.5 * 600 = 900,
                                // enough to cover the whole view.
                                int cx = fakeCover.getMeasuredWidth() / 2;
                                int cy = fakeCover.getMeasuredHeight();

                                int finalRadius = (int) (1.5 * Math.max(fakeCover.getWidth(), fakeCover.getHeight()));

                                Animator anim =
                                        ViewAnimationUtils.createCircularReveal(fakeCover, cx, cy, 0, finalRadius);
                                anim.addListener(new CoverResetListener(this));
                                anim.setDuration(350);
                                fakeCover.setVisibility(View.VISIBLE);
                                anim.start();
                            }
                            else
                            {
                                cover.setImageResource(R.drawable.default_cover);
                            }
                            try
                            {
                                // Each color is animated from its current value to its default
                                // over 250 ms, and the current field is updated right away so the
                                // next color change starts from the default.
                                ObjectAnimator anim = ObjectAnimator.ofObject(titleBar, "backgroundColor", new ArgbEvaluator(), currentColorA, defaultColorA);
                                anim.setDuration(250);
                                anim.start();
                                currentColorA = defaultColorA;
                                anim = ObjectAnimator.ofObject(buttonsBar, "backgroundColor", new ArgbEvaluator(), currentColorB, defaultColorB);
                                anim.setDuration(250);
                                anim.start();
                                currentColorB = defaultColorB;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Swaps in a new cover bitmap with an animation. On Lollipop and later the target view gets a
     * blurred copy at once when doBlur is set, and fakeCover reveals the bitmap in a circle over
     * 350 ms, with the rest handed to FadeAnimatorListener. Earlier versions start only a fade-out
     * of the view; its listener receives the fade-in animations and flags to run the rest.
     */
    public void animateCoverChange(Context context, ImageView view, Bitmap bitmap, boolean processAccentColors, boolean doBlur)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try
            {
                if (doBlur)
                {
                    // Blurred with StackBlur at Const.BLUR_RADIUS; the same unblurred bitmap still
                    // goes to fakeCover below.
                    view.setImageBitmap(StackBlur.blur(getActivity(), bitmap, Const.BLUR_RADIUS));
                }
                fakeCover.setImageBitmap(bitmap);
                int cx = fakeCover.getMeasuredWidth() / 2;
                int cy = fakeCover.getMeasuredHeight();

                int finalRadius = (int) (1.5 * Math.max(fakeCover.getWidth(), fakeCover.getHeight()));

                Animator anim =
                        ViewAnimationUtils.createCircularReveal(fakeCover, cx, cy, 0, finalRadius);
                anim.addListener(new FadeAnimatorListener(this, doBlur, view, bitmap));
                anim.setDuration(350);
                fakeCover.setVisibility(View.VISIBLE);
                anim.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // Three animations are loaded, but only the fade-out starts here; both fade-ins
                // are passed to its listener, so they can only follow it.
                Animation backgroundCoverFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                Animation backgroundCoverFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                Animation coverFadeIn = AnimationUtils.loadAnimation(context, R.anim
                        .fade_in_without_scale);

                backgroundCoverFadeOut.setAnimationListener(new CrossfadeAnimationListener(this, doBlur, view, bitmap, backgroundCoverFadeIn, processAccentColors, coverFadeIn));
                view.startAnimation(backgroundCoverFadeOut);
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Asks for a new playlist title; the text field is passed to the OK listener, which can read
     * it when the button is pressed.
     */
    void showCreatePlaylistDialog(final Audio audio)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText editText = new EditText(getActivity());
        builder.setView(editText);
        editText.setHint(getString(R.string.title));
        builder.setNegativeButton(getString(R.string.cancel), new DoNothingClickListener(this));
        builder.setPositiveButton("OK", new EditAudioClickListener(this, audio, editText));
        builder.setTitle(getString(R.string.create));
        builder.show();
    }

    /**
     * Wires the transport buttons and seek bar; it must run after onCreateView has looked the
     * views up, or the calls hit null fields.
     */
    public void setupClickListeners()
    {
        playButton.setOnClickListener(new PlayPauseClickListener2(this));

        prevButton.setOnClickListener(new PreviousClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * Lists "create new" first and then each album title, so a choice at dialog index i + 1 is
     * albums.get(i): with albums A and B, picking B gives index 2. Does nothing while albums is
     * null.
     */
    void showAlbumPicker()
    {
        if (albums != null)
        {
            ArrayList<String> albums_strings = new ArrayList<String>();
            albums_strings.add(getString(R.string.create_new));

            for (int i = 0; i < albums.size(); i++)
            {
                AudioAlbum album = (AudioAlbum) albums.get(i);
                albums_strings.add(album.title);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setOnCancelListener(new DismissListener4(this));
            builder.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, albums_strings), new AlbumChoiceListener(this));
            builder.setTitle(getString(R.string.move_to_album));
            builder.show();
            // Set after the dialog is shown, so a view rebuilt by onCreateView opens the picker
            // again.
            showAlbumPickerOnResume = true;
        }
    }

    /**
     * A track owned by the signed-in user gets a delete item and the add-to-playlist item; any
     * other track gets the add-to-my-music item with the playlist item hidden.
     */
    void updateAddMenuItems()
    {
        if (currentAudio != null)
            if (addMenuItem != null && addToPlaylistMenuItem != null)
                if (currentAudio.owner_id == Account.user_id)
                {
                    addMenuItem.setTitle(getString(R.string.delete));
                    addToPlaylistMenuItem.setVisible(true);
                }
                else
                {
                    addMenuItem.setTitle(getString(R.string.add_to_my_music));
                    addToPlaylistMenuItem.setVisible(false);
                }
    }

    /**
     * Title and icon tint follow the track's cached flag: the accent color for a cached track, -1
     * as the MULTIPLY color otherwise.
     */
    void updateCacheMenuItem()
    {
        if (currentAudio != null)
            if (downloadMenuItem != null)
            {
                String cacheTitle = currentAudio.cached ? getString(R.string.saved_cached) :
                        getString(R.string.cache);
                downloadMenuItem.setTitle(cacheTitle);

                int color = currentAudio.cached ? Lounge.mTheme.mAccentColor : -1;
                downloadMenuItem.getIcon().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
    }

    void updateLyricsMenuItem()
    {
        if (currentAudio != null)
            if (lyricsMenuItem != null)
            {
                // The lyrics item is shown only for a positive value of lyrics_id.
                lyricsMenuItem.setVisible(currentAudio.lyrics_id > 0L);
            }
    }

    /**
     * Handles only a successful result with this fragment's request code and data. Both ids
     * default to 0 when absent, so a result with neither id opens no dialog; otherwise a compose
     * dialog passes the text field and both ids to its send listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == messageRequestCode && resultCode == Activity.RESULT_OK
                && data != null)
        {
            final long chatId = data.getLongExtra("chat_id", 0);
            final long userId = data.getLongExtra("user_id", 0);
            if (chatId != 0 || userId != 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.newmessage);
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                final EditText editText = new EditText(getActivity());
                layout.setPadding(20, 20, 20, 5);
                editText.setHint(R.string.composemessage);
                layout.addView(editText);
                builder.setView(layout);
                builder.setPositiveButton(R.string.send, new RenameClickListener(this, editText, userId, chatId));
                builder.setNegativeButton(R.string.cancel, new CancelClickListener4(this));
                builder.show();
            }
        }
        // The superclass is called for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * Sets up what lasts for the fragment's whole life: the cache manager, the API client,
     * drawables, animations, preferences and the service broadcast receiver, and tells the service
     * the player opened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!Lounge.unlockerChecked)
            getActivity().finish();

        // Paired with the decrement in onDestroy; the debug line in onCreateView prints this
        // count.
        Counter.PLAYER_COUNT++;

        audioCache = new MusicCache(getActivity());

        if (Account.access_token != null)
            api = new Api(Account.access_token, Const.API_ID);

        // ENTERPLAYER here and QUITPLAYER in onDestroy bracket the fragment's life for the
        // service.
        Intent intent = new Intent(getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.ENTERPLAYER");
        getActivity().startService(intent);

        isTablet = helper.isTablet(Lounge.context);
        context = getActivity();
        pauseButtonDrawable = context.getResources().getDrawable(R.drawable.ic_pause);
        playButtonDrawable = context.getResources().getDrawable(R.drawable.ic_play_white);
        playDrawable = new BitmapDrawable(getResources(), Lounge.mTheme.getActionBarBitmap());
        actionBarGradient = getResources().getDrawable(R.drawable.gradient_action_bar);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored choice applies on phones only; onCreateView forces it to true on tablets.
        additionalActionsVisible = preferences.getBoolean("player_additional_actions_visibility", false);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_slide_down);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_slide_up);

        settingsHelper = new AudioCacheDatabase(context);

        IntentFilter intentFilter;
        playerReceiver = new PlayerBroadcastReceiver(this);
        intentFilter = new IntentFilter("com.quavoto.inhaler.music.broadcast");
        getActivity().registerReceiver(playerReceiver, intentFilter);

    }

    /**
     * Inflates the player menu, keeps its items, and replays the current track's state into them,
     * since showTrack or restoreState may have run before the items existed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.music_player_material, menu);

        addMenuItem = menu.findItem(R.id.musicPlayerAdd);
        addToPlaylistMenuItem = menu.findItem(R.id.musicPlayerAddToPlaylist);
        downloadMenuItem = menu.findItem(R.id.musicPlayerDownload);
        scrobbleMenuItem = menu.findItem(R.id.scrobble);
        lyricsMenuItem = menu.findItem(R.id.lyrics);

        updateAddMenuItems();
        updateCacheMenuItem();
        updateLyricsMenuItem();

        // The scrobble item is only ever made visible here, never hidden, so with no linked
        // account it keeps the visibility the menu resource gives it.
        if (Account.mLastFMAccount != null)
            scrobbleMenuItem.setVisible(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The checkmark starts from the stored scrobble_state, which defaults to true.
        scrobbleMenuItem.setChecked(preferences.getBoolean("scrobble_state", true));

        MenuItem queueMenuItem = menu.findItem(R.id.musicQueue);
        // Tablets keep the queue on screen, so the toggle item is hidden there.
        queueMenuItem.setVisible(!helper.isTablet(Lounge.context));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the view: finds the widgets, tints the background and seek bar, places the content
     * under the action bar, sets up drag sorting for the queue and the listeners, then asks the
     * service for the queue. Any timer left from an earlier view is cancelled and the cover URL is
     * cleared so the new views get a cover.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // against the container.
        View v = inflater.inflate(R.layout.vk_music_player, null);

        context = getActivity();

        if (helper.isTablet(Lounge.context))
        {
            additionalActionsVisible = true;
        }

        ViewGroup mainLayout = (ViewGroup) v.findViewById(R.id.main);
        // The accent color is darkened by a gray MULTIPLY filter on the background drawable it
        // creates.
        mainLayout.setBackgroundColor(Lounge.mTheme.mAccentColor);
        mainLayout.getBackground().setColorFilter(Color.rgb(180, 180, 180), PorterDuff.Mode.MULTIPLY);
        
        backgroundCover = (ImageView) v.findViewById(R.id.backgroundCover);

        cover = (ImageView) v.findViewById(R.id.cover);
        fakeCover = (ImageView) v.findViewById(R.id.fakecover);

        playButton = (ImageButton) v.findViewById(R.id.play);
        nextButton = (ImageButton) v.findViewById(R.id.next);
        prevButton = (ImageButton) v.findViewById(R.id.prev);
        aboutButton = (FloatingActionButton) v.findViewById(R.id.about);
        aboutButton.setColor(-1);
        repeatButton = (ImageButton) v.findViewById(R.id.repeat_floating);
        shuffleButton = (ImageButton) v.findViewById(R.id.shuffle);

        titleView = (TextView) v.findViewById(R.id.title);
        artistView = (TextView) v.findViewById(R.id.artist);

        totalTimeView = (TextView) v.findViewById(R.id.totalTime);
        currentTimeView = (TextView) v.findViewById(R.id.currTime);
        queueListView = (DragSortListView) v.findViewById(R.id.queueListView);

        seekBar = (SeekBar) v.findViewById(R.id.seekBar);

        buttonsBar = v.findViewById(R.id.buttons_bar);
        buttonsBar.setBackgroundColor(defaultColorB);
        titleBar = v.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(defaultColorA);

        aboutButton.setOnClickListener(new ActionClickListener2(this));

        Bitmap scrubberBitmap =
                Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.inhalertheme_scrubber_control_normal_holo));
        Drawable scrubberNormal = new BitmapDrawable(getResources(), scrubberBitmap);
        scrubberBitmap =
                Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.inhalertheme_scrubber_control_pressed_holo));
        Drawable scrubberPressed = new BitmapDrawable(getResources(), scrubberBitmap);
        scrubberBitmap =
                Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.inhalertheme_scrubber_control_focused_holo));
        Drawable scrubberFocused = new BitmapDrawable(getResources(), scrubberBitmap);

        StateListDrawable scrubberControl = new StateListDrawable();

        // StateListDrawable uses the first state that matches, so pressed is checked before
        // selected, and the not-pressed entry catches the rest.
        scrubberControl.addState(new int[]{android.R.attr.state_pressed}, scrubberPressed);
        scrubberControl.addState(new int[]{android.R.attr.state_selected}, scrubberFocused);
        scrubberControl.addState(new int[]{-android.R.attr.state_pressed}, scrubberNormal);

        Drawable scrubberControlDrawable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            scrubberControlDrawable = getActivity().getResources().getDrawable(R.drawable.slider);
        else
            scrubberControlDrawable = getActivity().getResources().getDrawable(R.drawable.slider);

        seekBar.setThumb(scrubberControlDrawable);
        // Expects a LayerDrawable whose progress and secondary progress layers are ScaleDrawables;
        // any other seek bar style throws ClassCastException here.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        ScaleDrawable secondaryDrawable = (ScaleDrawable) layerDrawable.findDrawableByLayerId
                (android.R.id.secondaryProgress);
        ScaleDrawable progressDrawable = (ScaleDrawable) layerDrawable.findDrawableByLayerId
                (android.R.id.progress);

        progressDrawable.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        secondaryDrawable.setColorFilter(-1, PorterDuff.Mode.SRC_IN);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Action bar height in pixels from the theme attribute; it stays 0 when the theme does not
        // define it.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // On Lollipop and later the status bar height is added, so the content starts below both
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBarHeight += Utils.getStatusBarHeight();

        View listLayout = v.findViewById(R.id.main_layout);

        if (listLayout != null)
        {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // The side margin is a third of the top bar height times the resource multiplier,
            // divided first: 168 gives 168 / 3 = 56, and with a multiplier of 2 the margin is 112.
            int leftMargin = (actionBarHeight / 3) * (getResources().getInteger(R.integer
                    .side_card_padding_multiplier));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            {
            }
            relativeParams.setMargins(leftMargin, actionBarHeight, leftMargin, 0);

            listLayout.setLayoutParams(relativeParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                listLayout.setElevation(5);
        }
        else
        {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Layouts without main_layout push only the queue list below the action bar.
            relativeParams.setMargins(0, actionBarHeight, 0, 0);
            queueListView.setLayoutParams(relativeParams);
        }

        backgroundCover.setColorFilter(Color.rgb(150,150,150), PorterDuff.Mode.MULTIPLY);
        // The host must be an AwesomeActivity, or this cast throws ClassCastException.
        actionBar = ((AwesomeActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ((AwesomeActivity) getActivity()).getToolbarContainer().setBackgroundResource(R.drawable.gradient_action_bar);
            ((AwesomeActivity) getActivity()).getToolbarBackground().setBackgroundColor(0);
        }
        else
        {
            ((AwesomeActivity) getActivity()).getToolbarContainer().setBackgroundResource(R.drawable.gradient_action_bar);
            ((AwesomeActivity) getActivity()).getToolbarBackground().setBackgroundColor(0);
        }

        // Without this the fragment's menu callbacks are never called and the menu item fields
        // stay null.
        setHasOptionsMenu(true);

        queueListView.setDropListener(dropListener);
        queueListView.setRemoveListener(removeListener);
        queueListView.setDragListener(dragListener);

        // One controller serves as both float view manager and touch listener, so drags start from
        // the row's drag handle and a row can be removed or reordered.
        DragSortController controller;
        controller = new DragSortController(queueListView);
        controller.setDragHandleId(R.id.drag);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(1);
        controller.setBackgroundColor(Color.parseColor("#ffffff"));
        queueListView.setFloatViewManager(controller);
        queueListView.setOnTouchListener(controller);
        queueListView.setDragEnabled(true);

        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;    
        }

        currentCoverUrl = "";
        setupClickListeners();

        // Asks the service for the current queue each time the view is built.
        Intent intent = new Intent(getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.REQUESTQUEUE");
        getActivity().startService(intent);

        queueListView.setOnItemClickListener(new PlaylistItemClickListener(this));


        shuffleButton.setOnClickListener(new ShuffleClickListener2(this));
        repeatButton.setOnClickListener(new RepeatClickListener(this));

        helper.requestUpdateAudioUI(Lounge.context);

        // Reopens the album picker that was showing when the view was torn down.
        if (showAlbumPickerOnResume)
            showAlbumPicker();

        helper.WriteDebug("Players count: " + String.valueOf(Counter.PLAYER_COUNT));

        // Kept hidden here; onViewCreated shows it, either at once or after a delay.
        aboutButton.setVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * Undoes onCreate: lowers the player count, tells the service the player closed and
     * unregisters the receiver.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Counter.PLAYER_COUNT--;

        Intent intent = new Intent(getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.QUITPLAYER");
        getActivity().startService(intent);

        getActivity().unregisterReceiver(playerReceiver);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Cases that end in break fall through to the superclass and return its result; cases that
     * return true stop there. The lyrics and similar cases need a current track and open in
     * FloatingActivity on tablets, MainFragmentActivity otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.lyrics:
                Intent intent;
                if (currentAudio != null)
                {
                    if (!helper.isTablet(Lounge.context))
                        intent = new Intent(getActivity(), MainFragmentActivity.class);
                    else
                        intent = new Intent(getActivity(), FloatingActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_LYRICS);
                    intent.putExtra("lyrics_id", currentAudio.lyrics_id);
                    intent.putExtra("title", currentAudio.artist + " - " + currentAudio.title);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.share:
                if (currentAudio != null)
                {
                    String subject = getString(R.string.i_recommend) + " " + currentAudio.artist + " - " + currentAudio.title;
                          
                    final android.content.Intent sendIntent = new android.content.Intent();
                    sendIntent.setAction(android.content.Intent.ACTION_SEND);
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
                }
                // Consumed whether or not a track was set.
                return true;
            case R.id.goToSearch:
                if (currentAudio != null)
                {
                    Intent searchIntent = new Intent(getActivity(), MainFragmentActivity.class);
                    searchIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    searchIntent.putExtra("query", currentAudio.artist);
                    searchIntent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    getActivity().startActivity(searchIntent);
                }
                break;
            case R.id.scrobble:
                // The checkmark is flipped, but the service action is chosen from the stored
                // scrobble_state, not from the checkmark: true sends DISABLESCROBBLING, false
                // sends ENABLESCROBBLING.
                scrobbleMenuItem.setChecked(!scrobbleMenuItem.isChecked());
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobble_state", true))
                {
                    Intent disableIntent = new Intent(getActivity(), AudioPlaybackService.class);
                    disableIntent.setAction("com.quavoto.inhaler.music.action.DISABLESCROBBLING");
                    getActivity().startService(disableIntent);
                }
                else
                {
                    Intent enableIntent = new Intent(getActivity(), AudioPlaybackService.class);
                    enableIntent.setAction("com.quavoto.inhaler.music.action.ENABLESCROBBLING");
                    getActivity().startService(enableIntent);
                }
                break;
            case R.id.similar:
                if (currentAudio != null)
                {
                    if (!helper.isTablet(Lounge.context))
                    {
                        intent = new Intent(getActivity(), MainFragmentActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getActivity(), FloatingActivity.class);
                    }
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                    intent.putExtra("new", true);
                    // Target is owner id and track id joined by an underscore: owner 5 and aid 42
                    // give "5_42".
                    intent.putExtra("target", String.valueOf(currentAudio.owner_id) + "_" + String.valueOf(currentAudio.aid));
                    intent.putExtra("title", currentAudio.artist + " - " + currentAudio.title);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.musicPlayerAdd:
                deleteOrAddAudio();
                return true;
            case R.id.musicPlayerDownload:
                toggleCache();
                break;
            case R.id.musicQueue:
                toggleQueueVisibility();
                return true;
            case R.id.sendToFriend:
                if (currentAudio != null)
                {
                    Attach attach = new Attach();
                    attach.type = Attach.TYPE_VK_AUDIO;
                    // Same ids with an "audio" prefix: owner 5 and aid 42 give "audio5_42".
                    attach.uri = "audio" + String.valueOf(currentAudio.owner_id) + "_" + String.valueOf(currentAudio.aid);
                    attach.text = currentAudio.artist + " - " + currentAudio.title;
                    Intent shareIntent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
                    shareIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                    shareIntent.putExtra("select", true);
                    shareIntent.putExtra("share_attach", attach);
                    shareIntent.putExtra("pickUser", true);
                    startActivity(shareIntent);
                }
                break;
            case R.id.stream:
                startActivity(new Intent(context, AudioStreamManagerActivity.class));
                break;
            case R.id.musicPlayerPerformer:
                openPerformer();
                return true;
            case R.id.musicPlayerAddToPlaylist:
                new FetchProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a UI refresh each time the screen comes back and marks the player as in front; the
     * timer is not restarted here.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        helper.requestUpdateAudioUI(Lounge.context);
        Counter.player_in_front = true;
    }

    /**
     * Cancels the timer so no progress ticks run while the screen is hidden, and clears the
     * in-front flag.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        
        if (progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }

        Counter.player_in_front = false;
    }

    
    /**
     * On Lollipop and later sets a status bar color over the content, then shows the about button,
     * after 300 ms through ShowIntroRunnable when animations are on, or at once when they are off.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(0x70000000);

        if (AppPrefs.animations)
            aboutButton.postDelayed(new ShowIntroRunnable(this), 300);
        else
            aboutButton.setVisibility(View.VISIBLE);
    }
}
