/*
 * Shows the now-playing screen of a music player whose playback runs in AudioPlaybackService. The
 * fragment plays no audio itself: it sends broadcasts or service intents for play, pause, seek,
 * skip and queue edits, and PlayerReceiver redraws the views from the broadcasts the service sends
 * back. Between broadcasts a Timer ticks every second. Each tick adds 1000 to elapsedHolder and
 * posts to progressHandler, which redraws the seek bar and clock on the thread that built the
 * fragment. The queue is a drag-sort list whose reorders and removals are mirrored to the service,
 * and the options menu acts on currentAudio for caching, adding or deleting, sharing, sending and
 * lookups.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayerFragment extends Fragment {
	/**
	 * Decoded once per fragment in onCreate; the marked variants are tinted through
	 * Lounge.mTheme.getColoredBitmap, the black ones are used as decoded.
	 */
	Bitmap shuffleBitmap, shuffleMarkedBitmap, repeatMarkedBitmap, repeatDrawableBitmap, repeatBitmap;
	/**
	 * Passed to startActivityForResult for the friend picker; onActivityResult switches on the
	 * literal 11, so the two values must stay equal.
	 */
	final int requestCode = 11;
	Context context;
	Audio currentAudio;
	public com.perm.kate.api.Api vkApi;
	/**
	 * Elapsed playback time in milliseconds, held in a one-slot array so the timer thread and the
	 * UI thread can lock one shared object. ProgressTask adds 1000 per tick, and seeks and track
	 * changes overwrite it.
	 */
	final int[] elapsedHolder = new int[1];
	int position; //index of the current track in the queue
	/**
	 * Copied from every service broadcast; the play button flips it before the service answers.
	 */
	public Boolean playing = false;
	Drawable pauseDrawable, playDrawable;
	MenuItem addItem, addToPlaylistItem, downloadItem, scrobbleItem, lyricsItem;
	Animation fadeInSlideDownAnimation, fadeOutSlideUpAnimation;
	DownloadManager2 downloadManager;
	/**
	 * Raw list of Audio items; setupQueue wraps it in the adapter, and the subtitle shows its
	 * size.
	 */
	ArrayList queue;
	AudioAdapter2 queueAdapter;
	Boolean shouldRefresh = false;
	TextView titleView, artistView, currentTimeView, totalTimeView;
	public ImageButton playButton, nextButton, prevButton, shuffleButton, repeatButton;
	ImageView cover, backgroundCover;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	DragSortListView queueListView;
	/**
	 * duration is the seek bar maximum, set from the DURATION broadcast or restorePlayback;
	 * bufferedProgress uses the same units and is derived from a buffer percentage.
	 */
	int duration, bufferedProgress = 0;
	/**
	 * URL of the cover last requested. loadCover skips a request for the same URL, and
	 * onCreateView resets the field so a new view loads the cover again.
	 */
	String lastCoverUrl = "";
	Timer progressTimer;
	SeekBar seekBar;
	/**
	 * albumDialogPending stays true while the move-to-album chooser is open, so onCreateView can
	 * show the chooser again for a recreated view.
	 */
	boolean shuffleOn = false, repeatOn = false, albumDialogPending = false;
	BroadcastReceiver playerReceiver;
	ArrayList albums;
	AudioCacheDatabase cacheDatabase;
	Audio pendingSendAudio; //track picked to be sent to a friend
	/**
	 * Row tops captured just before a queue removal, keyed by adapter item id; the pre-draw pass
	 * in removeItemAnimated reads them and then clears the map.
	 */
	HashMap<Long, Integer> previousTops = new HashMap<Long, Integer>();
	
	// 1 stops the progress timer, 0 starts it if it isn't running yet
	void setTimerState(int state) {
		// Any other state value leaves the timer alone. A broadcast without a playbackState extra
		// reads as 0, so it starts a timer only if none is running.
		if (state == 1) {
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
		} else if (state == 0) {
			if (progressTimer == null) startProgressTimer();
		}
	}
	
	/**
	 * Applies each service broadcast in a fixed order. The timer state comes first, then position
	 * and playing, which are updated for every action, even COMPLETED or an unknown one. The
	 * action switch then updates the views. Missing extras default to 0 or false.
	 */
	private final class PlayerReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int playbackState = intent.getIntExtra("playbackState", 0);
			setTimerState(playbackState);
			int action = intent.getIntExtra("action", 0);
			position = intent.getIntExtra("position", 0);
			playing = intent.getBooleanExtra("playing", false);
			switch (action) {
			case AppState.PlaybackAction.PREPARING:
				// PREPARING resets the clock, the seek bar, the buffered bar and elapsedHolder to
				// zero for the new track, then refreshes the cache and lyrics menu items and the
				// cover.
				Audio preparingTrack = (Audio) intent.getParcelableExtra("nextTrack");
				currentAudio = preparingTrack;
				totalTimeView.setText(helper.getMediaTime(preparingTrack.duration));
				seekBar.setProgress(0);
				currentTimeView.setText(helper.getMediaTime(0));
				titleView.setText(preparingTrack.title);
				artistView.setText(preparingTrack.artist);
				playButton.setImageDrawable(playing ? pauseDrawable : playDrawable);
				updateCacheMenuItem();
				updateLyricsMenuItem();
				seekBar.setSecondaryProgress(0);
				synchronized (elapsedHolder) { elapsedHolder[0] = 0; }
				bufferedProgress = 0;
				loadCover();
				break;
			case AppState.PlaybackAction.STARTED:
				// Restarts the timer so ticks count from the elapsed value the service left, which
				// is zero after PREPARING.
				startProgressTimer();
				break;
			case AppState.PlaybackAction.COMPLETED:
				break;
			case AppState.PlaybackAction.PAUSED:
				playButton.setImageDrawable(playDrawable);
				break;
			case AppState.PlaybackAction.DURATION:
				// Only stored here; the seek bar picks up the new maximum on the next
				// ProgressHandler message.
				duration = intent.getIntExtra("duration", 0);
			}
		}
	}
	
	/**
	 * Built in the fragment constructor, so it handles messages on the thread that created the
	 * fragment. Each message copies elapsedHolder, duration and bufferedProgress into the seek bar
	 * and shows elapsed whole seconds: an elapsed value of 61500 passes 61 to helper.getMediaTime.
	 */
	class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (currentTimeView != null) {
				currentTimeView.setText(helper.getMediaTime(elapsedHolder[0]/1000));
			}
			seekBar.setProgress(elapsedHolder[0]);
			seekBar.setMax(duration);
			seekBar.setSecondaryProgress(bufferedProgress);
			super.handleMessage(msg);
		}
	};
	
	private void startProgressTimer() {
		// Cancelling the old timer first keeps a single timer running; with two, elapsedHolder
		// would gain 2000 per second. The first tick comes one second after the call, then one
		// tick every second.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new ProgressTask(this), 1000L, 1000L);
	}
	
	/**
	 * Moves the adapter highlight to the current queue index and redraws the rows; does nothing
	 * before setupQueue has built the adapter.
	 */
	private void refreshQueueAdapter() {
		if (queueAdapter != null) {
			queueAdapter.selectedPosition = position;
			queueAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fades imageView out, swaps in the new bitmap when the fade-out ends, then fades it back in.
	 * Doing the swap in onAnimationEnd keeps the old picture visible until it is fully faded. Any
	 * exception thrown while loading or starting the animations is dropped, and the image then
	 * stays as it was.
	 */
	public static void crossfadeCover(final Context context, final ImageView imageView, Bitmap newBitmap, boolean updateBlurred, boolean animate) {
		try {
			final Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			final Animation fadeInAnimationWithoutBlack = AnimationUtils.loadAnimation(context, R.anim.fade_in_without_scale);
			final boolean shouldBlur = updateBlurred;
			final Bitmap finalBitmap = newBitmap;
			final boolean shouldAnimate = animate;
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The blurred copy is darkened with a multiply filter of grey 77, so
							// the background stays dim behind the foreground views.
							if (shouldBlur) {
								Bitmap blurredBitmap = helper.getBlurBitmap(finalBitmap);
								imageView.setImageBitmap(blurredBitmap);
								imageView.setColorFilter(Color.rgb(77, 77, 77), PorterDuff.Mode.MULTIPLY);
							} else imageView.setImageBitmap(finalBitmap);
							// animate true picks fade_in_without_scale and false picks fade_in.
							if (shouldAnimate) imageView.startAnimation(fadeInAnimationWithoutBlack);
							else imageView.startAnimation(fadeInAnimation);
						}
					});
			imageView.startAnimation(fadeOutAnimation);
		} catch (Exception e) {
			
		}
		}
	
	/**
	 * Animates the rows that stay in place after a queue removal. Row tops are recorded by item
	 * id, the item is removed from the adapter, and on the next pre-draw each visible row is
	 * shifted back to its old top and slid to its new one over 100 ms.
	 */
	void removeItemAnimated(ListView listView, View view) {
		int firstPosition = listView.getFirstVisiblePosition();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View otherView = listView.getChildAt(i);
			if (otherView == view) continue;
			// Visible child i shows adapter position firstPosition + i, so its id can be looked up
			// before the removal changes positions.
			long id = queueAdapter.getItemId(firstPosition + i);
			previousTops.put(id, otherView.getTop());
			}
		final ListView fListView = listView;
		// This local position shadows the queue index field and holds the removed row's adapter
		// position.
		int position = queueListView.getPositionForView(view);
		Audio oldAudio = (Audio) queueAdapter.getItem(position);
		queueAdapter.remove(oldAudio);
		final ViewTreeObserver observer = listView.getViewTreeObserver();
		observer.addOnPreDrawListener(new OnPreDrawListener() {
	 
	            @Override
	            public boolean onPreDraw() {
	                // Removed first so the animation setup runs only on the first frame after the
	                // removal.
	                observer.removeOnPreDrawListener(this);
	                int firstPosition = fListView.getFirstVisiblePosition();
	                for (int i = 0; i < fListView.getChildCount(); i++) {
	                    final View child = fListView.getChildAt(i);
	                    int position = firstPosition + i;
	                    long itemId = queueAdapter.getItemId(position);
	                    Integer startTop = previousTops.get(itemId);
	                    int top = child.getTop();
	                      
	                    if (startTop != null) {
	                        // A row that moved starts at its old offset: old top 300 and new top
	                        // 200 give translation 100, so the row slides up 100 pixels to its new
	                        // spot.
	                        if (startTop != top) {
	                            int delta = startTop - top;
	                            child.setTranslationY(delta);
	                            child.animate().setDuration(100).translationY(0);
	                        }
	                    } else {
	                        // A row not on screen before has no recorded top, so it starts one row
	                        // height plus the divider below, or above when it is the first visible
	                        // child, and slides in from there.
	                        int childHeight = child.getHeight() + fListView.getDividerHeight();
	                        startTop = top + (i > 0 ? childHeight : -childHeight);
	                        int delta = startTop - top;
	                        child.setTranslationY(delta);
	                        child.animate().setDuration(100).translationY(0);
	                    }
	                }
	                previousTops.clear();
	                // Returning true lets this frame draw with the translations already set.
	                return true;
	            }
	        });
	}
	
	/**
	 * Updates the screen at once for a track picked from the queue, without waiting for the
	 * service's PREPARING broadcast. The pause icon is shown because picking a track starts it
	 * playing.
	 */
	void playAudio(Audio audio, int newPosition) {
		currentAudio = audio;
		if (currentAudio != null) {
			// The old timer is stopped so the clock does not run on from the previous track; the
			// receiver's STARTED case starts a new one.
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			updateCacheMenuItem();
			updateLyricsMenuItem();
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			synchronized (elapsedHolder) { elapsedHolder[0] = 0; }
			totalTimeView.setText(helper.getMediaTime(currentAudio.duration));
			currentTimeView.setText(helper.getMediaTime(0L));
			titleView.setText(currentAudio.title);
			artistView.setText(currentAudio.artist);
			playButton.setImageDrawable(pauseDrawable);
			position = newPosition;
			refreshQueueAdapter();
			loadCover();
			// Shows the 1-based place in the queue: index 2 in a queue of 10 gives "3 <of> 10".
			if (queue != null) getActivity().getActionBar().setSubtitle(String.valueOf(position + 1) + " " + getString(R.string.of) + " " + String.valueOf(queue.size()));
		}
	}
	
	/**
	 * Requests the current track's cover only when its URL differs from the last one, so repeated
	 * PREPARING or restore calls for one track load it once. A null URL changes nothing, and
	 * exceptions are dropped.
	 */
	public void loadCover() {
		try {
			if (currentAudio != null && currentAudio.image_url != null && !currentAudio.image_url.equals(lastCoverUrl)) {
			lastCoverUrl = currentAudio.image_url;
			// The marker value "default" puts the built-in cover into both image views instead of
			// fetching anything.
			if (!lastCoverUrl.equals("default")) {
			imageLoader.loadImage(currentAudio.image_url, new ImageLoadListener4(this));
			} else {
				backgroundCover.setImageResource(R.drawable.default_cover);
				cover.setImageResource(R.drawable.default_cover);
			}
		}
		} catch (Exception e) {}
	}
	
	final void toggleQueue() {
		// Visibility changes before the animation starts, so the list is laid out or hidden while
		// it fades.
		if (queueListView.getVisibility() == View.VISIBLE) {
			queueListView.setVisibility(View.GONE);
			queueListView.startAnimation(fadeOutSlideUpAnimation);
		} else {
			queueListView.setVisibility(View.VISIBLE);
			queueListView.startAnimation(fadeInSlideDownAnimation);
			// Scrolls so the current track sits two rows below the top: at index 5, row 3 becomes
			// the first visible row.
			queueListView.setSelection(position - 2);
			}
		}
	
	/**
	 * Does nothing while queue is null. The adapter gets the current index for its highlight and
	 * the drag touch listener for its rows.
	 */
	final void setupQueue() {
		if (queue != null) {
		queueAdapter = new AudioAdapter2(getActivity(), queue, true);
		queueAdapter.selectedPosition = position;
		queueAdapter.setTouchListener(dragTouchListener);
		queueListView.setAdapter(queueAdapter);
		}
		}
	
	/**
	 * Runs on the Timer's thread. It cancels itself once the fragment has no activity, so a
	 * detached fragment stops ticking.
	 */
	private final class ProgressTask extends TimerTask {
		MusicPlayerFragment fragment;
		public ProgressTask(MusicPlayerFragment input) {
			fragment = input;
		}
		@Override
		public void run() {
			if (fragment == null || fragment.getActivity() == null) cancel();
			else {
				// Locked because the UI thread resets or overwrites the same slot on seeks and
				// track changes.
				synchronized (elapsedHolder) { elapsedHolder[0] += 1000; }
				// The redraw goes to the UI thread, which sends progressHandler a message carrying
				// a "scrobbled" false flag.
				fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putBoolean("scrobbled", false);
						message.setData(bundle);
						progressHandler.sendMessage(message);
					}
				});
				if (seekBar != null) seekBar.setProgress(elapsedHolder[0]);
				
			}
		}
	};
	
	/**
	 * Rebuilds the screen from a state snapshot. The position parameter is the elapsed time in
	 * milliseconds and shadows the queue index field; the subtitle below uses this.position for
	 * the queue index.
	 */
	void restorePlayback(Audio audio, int newDuration, int position, boolean playing, boolean startTimer) {
		currentAudio = audio;
		if (currentAudio != null) {
			updateCacheMenuItem();
			loadCover();
			elapsedHolder[0] = position;
			duration = newDuration;
			titleView.setText(currentAudio.title);
			artistView.setText(currentAudio.artist);
			totalTimeView.setText(helper.getMediaTime(currentAudio.duration));
			currentTimeView.setText(helper.getMediaTime((long) (elapsedHolder[0]/1000)));
			seekBar.setMax(newDuration);
			seekBar.setProgress(position);
			// The timer runs only when both playing and startTimer are true; in every other case
			// it is stopped, leaving a still clock.
			if (playing && startTimer) startProgressTimer(); else if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			playButton.setImageDrawable(playing ? pauseDrawable : playDrawable);
			updateAddMenuItem();
			updateLyricsMenuItem();
			if (queue != null) getActivity().getActionBar().setSubtitle(String.valueOf(this.position + 1) + " " + getString(R.string.of) + " "
					+ String.valueOf(queue.size()));
		}
		// Runs even when audio is null, so the queue highlight still follows the current index.
		refreshQueueAdapter();
		}
	
	final void updateBufferProgress(int percent) {
		// Multiplies before dividing so integer division loses only the final fraction: duration
		// 200000 at 25 percent gives 50000, and 1050 at 7 percent gives 73.
		bufferedProgress = duration * percent / 100;
		seekBar.setSecondaryProgress(bufferedProgress);
	}
	
	/**
	 * Wires the transport buttons and the seek bar. Each handler broadcasts to the service through
	 * the fragment's context, so context must be set before any button is pressed.
	 */
	public void setListeners() {
		playButton.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				// The icon and timer change at once, before the service confirms; the broadcast
				// carries the new state, not a toggle request.
				playing = !playing;
				playButton.setImageDrawable(playing ? pauseDrawable : playDrawable);
				if (playing) startProgressTimer();
				else if (progressTimer != null) {
					progressTimer.cancel();
					progressTimer = null;
				}
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(AppState.PlaybackAction.PLAY_PAUSE_ACTION);
				broadcastIntent.putExtra("playing", playing);
				context.sendBroadcast(broadcastIntent);
			}
		});	
		prevButton.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(AppState.PlaybackAction.PREV_ACTION);
				context.sendBroadcast(broadcastIntent);
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(AppState.PlaybackAction.NEXT_ACTION);
				// Next sends the current queue index so the service knows where to step from; prev
				// sends no extras.
				broadcastIntent.putExtra("position", position);
				context.sendBroadcast(broadcastIntent);
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//do nothing
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				//do nothing
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are sent on. The timer's own setProgress calls pass fromUser
				// false, so they are not echoed back to the service as seeks.
				if (fromUser) {
					Intent seekIntent = new Intent(AppState.PlaybackAction.SEEK_ACTION);
					seekIntent.putExtra("progress", progress);
					context.sendBroadcast(seekIntent);
					currentTimeView.setText(helper.getMediaTime(progress/1000));
					// The next timer tick then counts on from the seek point.
					synchronized (elapsedHolder) { elapsedHolder[0] = progress; }
				}
			}
		});
	}
	
	public MusicPlayerFragment() {
		// The handler is built here rather than in onCreate, so it exists before any timer can
		// post to it.
		progressHandler = new ProgressHandler();
	}
	
	/**
	 * Queue list callbacks, created with the instance and attached to queueListView in
	 * onCreateView.
	 */
	private com.mobeta.android.dslv.DragSortListView.DropListener dropListener = new QueueDropListener();
	
	private com.mobeta.android.dslv.DragSortListView.RemoveListener removeListener = new QueueRemoveListener();
	
	private com.mobeta.android.dslv.DragSortListView.DragListener dragListener = new QueueDragListener();
	Handler progressHandler;
	
	/**
	 * Allows the list to autoscroll at speed 2 only while a finger is down on a row, and sets the
	 * speed back to 0 on release or cancel.
	 */
	private final class DragTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				queueListView.setMaxScrollSpeed(2);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				queueListView.setMaxScrollSpeed(0);
			}
			// Returning false lets the row and the drag controller still handle the same touch.
			return false;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			if (resultCode == Activity.RESULT_OK && data != null) {
				long peerId = data.getLongExtra("chat_id", 0L);
				long userId = data.getLongExtra("user_id", 0L);
				if (peerId != 0 || userId != 0) {
					AlertDialog.Builder sendDialogBuilder = new AlertDialog.Builder(getActivity());
					sendDialogBuilder.setTitle(R.string.newmessage);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
					final EditText editText = new EditText(getActivity());
					layout.setPadding(20, 20, 20, 5);
					editText.setHint(R.string.composemessage);
					layout.addView(editText);
					sendDialogBuilder.setView(layout);
					// RenameClickListener2 gets the text field and both ids, so it reads the typed
					// message only when Send is pressed.
					sendDialogBuilder.setPositiveButton(R.string.send,
							new RenameClickListener2(this, editText, userId, peerId));
					sendDialogBuilder.setNegativeButton(R.string.cancel,
							new CancelMessageListener());
					sendDialogBuilder.show();
				}
			}
			break;
		}
		// Called for every request code, so codes other than 11 still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//creates a new playlist with song pending in audio variable
		void showCreateAlbumDialog(final Audio audio) {
			// Asks for a title for the new album; cancel closes the dialog and does nothing else.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final EditText editText = new EditText(getActivity());
			builder.setView(editText);
			editText.setHint(getString(R.string.title));
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The task runs on the shared thread pool with the track and the typed
							// title; an empty field passes an empty string.
							new MoveAudioTask2(MusicPlayerFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio, editText.getText().toString());
						}
					});
			builder.setTitle(getString(R.string.create));
			builder.show();
		}
	
	/**
	 * Lists a create-new entry followed by one row per album title. Does nothing while albums is
	 * null. Row indexes are shifted by one, so album i is row i + 1.
	 */
	void showMoveToAlbumDialog() {
		if (albums != null) {
			ArrayList<String> entries = new ArrayList<String>();
			entries.add(getString(R.string.create_new));
			for (int i = 0; i < albums.size(); i++) {
				entries.add(((AudioAlbum) albums.get(i)).title);
			}
			AlertDialog.Builder addToAlbumDialogBuilder = new AlertDialog.Builder(
					getActivity());
			addToAlbumDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					albumDialogPending = false;
				}
			});
			addToAlbumDialogBuilder.setAdapter(new ArrayAdapter<String>(
					context, android.R.layout.simple_list_item_1,
					entries),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							// Cleared on a pick as well as on cancel, so a recreated view does not
							// reopen a dialog the user has already answered.
							albumDialogPending = false;
							// The background step returns the row index unchanged; onPostExecute
							// acts on it back on the UI thread, where row 0 opens the create
							// dialog for currentAudio.
							new AsyncTask<Integer, Void, Integer>() {
								
								@Override
								protected Integer doInBackground(
										Integer... params) {
									return params[0];
								}
								
								@Override
								protected void onPostExecute(Integer result) {
									if (result != null) {
										if (result == 0) {
											dialog.dismiss();
											showCreateAlbumDialog(currentAudio);
										}
									}
								}
							}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, which);
						}
					});
			addToAlbumDialogBuilder
					.setTitle(getString(R.string.move_to_album));
			addToAlbumDialogBuilder.show();
			// Set after show(), and cleared by the cancel and click listeners above.
			albumDialogPending = true;
		}
	}
	
	/**
	 * A track whose owner_id matches Account.user_id gets a delete title and the add-to-playlist
	 * item; any other track gets add-to-my-music with that item hidden. Does nothing until the
	 * menu items exist.
	 */
	void updateAddMenuItem() {
		if (currentAudio != null) {
			if (addItem != null && addToPlaylistItem != null) {
				if (currentAudio.owner_id == Account.user_id) {
					addItem.setTitle(getString(R.string.delete));
					addToPlaylistItem.setVisible(true);
				} else {
					addItem.setTitle(getString(R.string.add_to_my_music));
					addToPlaylistItem.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * The title follows the track's cached flag; onOptionsItemSelected changes the same title when
	 * caching starts or is removed.
	 */
	void updateCacheMenuItem() {
		if (currentAudio != null && downloadItem != null) {
			downloadItem.setTitle(currentAudio.cached ? getString(R.string.saved_cached) : getString(R.string.cache));
		}
	}
	
	void updateLyricsMenuItem() {
		if (currentAudio != null && lyricsItem != null) {
			// Tracks with lyrics_id 0 or below hide the lyrics item.
			lyricsItem.setVisible(currentAudio.lyrics_id > 0L);
		}
	}

	/**
	 * Starts the service with ENTERPLAYER and registers the player receiver on the activity.
	 * onDestroy reverses each step, including the PLAYER_COUNT increment. vkApi stays null without
	 * an access token.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Counter.PLAYER_COUNT++;
		downloadManager = new DownloadManager2(getActivity());
		if (Account.access_token != null) vkApi = new com.perm.kate.api.Api(
				Account.access_token, Const.API_ID);
		Intent enterPlayerIntent = new Intent(getActivity(), AudioPlaybackService.class);
		enterPlayerIntent.setAction("com.quavoto.inhaler.music.action.ENTERPLAYER");
		getActivity().startService(enterPlayerIntent);
		// Set before the drawables are loaded and before any button listener can fire, since those
		// listeners broadcast through it.
		context = getActivity();
		pauseDrawable = context.getResources().getDrawable(
				R.drawable.av_pause);
		playDrawable = context.getResources().getDrawable(
				R.drawable.av_play);
		shuffleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_shuffle_black);
		shuffleMarkedBitmap = Lounge.mTheme.getColoredBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.ic_action_av_shuffle_marked));
		repeatMarkedBitmap = Lounge.mTheme.getColoredBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.ic_action_av_repeat_marked));
		repeatDrawableBitmap = Lounge.mTheme.getColoredBitmap(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.ic_action_av_repeat_marked));
		repeatBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_action_av_repeat_black);
		fadeInSlideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_slide_down);
		fadeOutSlideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_slide_up);
		cacheDatabase = new AudioCacheDatabase(context);
		playerReceiver = new PlayerReceiver();
		// Receives the service's broadcasts on the activity, so onDestroy must unregister it
		// through the same activity.
		IntentFilter intentFilter = new IntentFilter("com.quavoto.inhaler.music.broadcast");
		getActivity().registerReceiver(playerReceiver, intentFilter);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_music_player, menu);
		// Menu items are kept in fields so the update methods can change them later; those methods
		// check for null, so calls made before the menu exists do nothing.
		addItem = menu.findItem(R.id.musicPlayerAdd);
		addToPlaylistItem = menu.findItem(R.id.musicPlayerAddToPlaylist);
		downloadItem = menu.findItem(R.id.musicPlayerDownload);
		scrobbleItem = menu.findItem(R.id.scrobble);
		lyricsItem = menu.findItem(R.id.lyrics);
		updateAddMenuItem();
		updateCacheMenuItem();
		updateLyricsMenuItem();
		// Scrobbling is shown only when a Last.fm account is set, and its check mark comes from
		// the scrobble_state preference, which defaults to true.
		if (Account.mLastFMAccount != null) scrobbleItem.setVisible(true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		scrobbleItem.setChecked(prefs.getBoolean("scrobble_state", true));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds and themes the views, wires the queue list, then asks the service for its queue
		// and a UI refresh so broadcasts can fill the new views. Earlier timer and cover state is
		// reset because these views are new.
		View rootView = inflater.inflate(
				R.layout.music_player_holo_fragment, null);
		context = getActivity();
		backgroundCover = (ImageView) rootView.findViewById(R.id.backgroundCover);
		cover = (ImageView) rootView.findViewById(R.id.cover);
		playButton = (ImageButton) rootView.findViewById(R.id.play);
		nextButton = (ImageButton) rootView.findViewById(R.id.next);
		prevButton = (ImageButton) rootView.findViewById(R.id.prev);
		shuffleButton = (ImageButton) rootView.findViewById(R.id.shuffle);
		repeatButton = (ImageButton) rootView.findViewById(R.id.repeat);
		titleView = (TextView) rootView.findViewById(R.id.title);
		artistView = (TextView) rootView.findViewById(R.id.artist);
		totalTimeView = (TextView) rootView.findViewById(R.id.totalTime);
		currentTimeView = (TextView) rootView.findViewById(R.id.currTime);
		queueListView = (DragSortListView) rootView.findViewById(R.id.queueListView);
		seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		Bitmap scrubberNormal = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_normal_holo));
		BitmapDrawable normalThumb = new BitmapDrawable(getResources(), scrubberNormal);
		Bitmap scrubberPressed = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_pressed_holo));
		BitmapDrawable pressedThumb = new BitmapDrawable(getResources(), scrubberPressed);
		Bitmap scrubberFocused = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_focused_holo));
		BitmapDrawable focusedThumb = new BitmapDrawable(getResources(), scrubberFocused);
		StateListDrawable thumbSelector = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so pressed is tested before
		// selected, and the not-pressed entry catches the rest.
		thumbSelector.addState(new int[] {android.R.attr.state_pressed}, pressedThumb);
		thumbSelector.addState(new int[] {android.R.attr.state_selected}, focusedThumb);
		thumbSelector.addState(new int[] {-android.R.attr.state_pressed}, normalThumb);
		seekBar.setThumb(thumbSelector);
		// Assumes the seek bar's progress drawable is a LayerDrawable whose progress layers are
		// ScaleDrawables; both get the theme's accent color.
		LayerDrawable seekBarDrawable = (LayerDrawable) seekBar.getProgressDrawable();
		ScaleDrawable progressDrawable = (ScaleDrawable) seekBarDrawable.findDrawableByLayerId(android.R.id.progress);
		progressDrawable.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.SRC_IN);
		ScaleDrawable secondaryProgressDrawable = (ScaleDrawable) seekBarDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
		secondaryProgressDrawable.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.SRC_IN);
		backgroundCover.setColorFilter(Color.rgb(60, 60, 60), PorterDuff.Mode.MULTIPLY);
		getActivity().getActionBar().setTitle(getString(R.string.now_playing));
		getActivity().getActionBar().setIcon(R.drawable.ic_action_hardware_headphones);
		setHasOptionsMenu(true);
		queueListView.setDropListener(dropListener);
		queueListView.setRemoveListener(removeListener);
		queueListView.setDragListener(dragListener);
		DragSortController floatViewManager = new DragSortController(queueListView);
		floatViewManager.setDragHandleId(R.id.drag);
		floatViewManager.setRemoveEnabled(true);
		floatViewManager.setSortEnabled(true);
		floatViewManager.setDragInitMode(1);
		floatViewManager.setBackgroundColor(Color.parseColor("#ffffff"));
		queueListView.setFloatViewManager(floatViewManager);
		queueListView.setOnTouchListener(floatViewManager);
		queueListView.setDragEnabled(true);
		// A timer from an earlier view would write to views that are no longer shown; the next
		// STARTED broadcast or restore starts a new one.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		lastCoverUrl = "";
		setListeners();
		Intent requestQueueIntent = new Intent(getActivity(), AudioPlaybackService.class);
		requestQueueIntent.setAction("com.quavoto.inhaler.music.action.REQUESTQUEUE");
		getActivity().startService(requestQueueIntent);
		queueListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> av, View v, int which, long id) {
				// The service is told to play the tapped row, and playAudio updates the screen at
				// once without waiting for its broadcast.
				Intent playItemIntent = new Intent(AppState.PlaybackAction.PLAYITEM_ACTION);
				playItemIntent.putExtra("position", which);
				context.sendBroadcast(playItemIntent);
				playAudio((Audio) av.getAdapter().getItem(which), which);
			}
		});
		shuffleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		repeatButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		helper.requestUpdateAudioUI(Lounge.context);
		// Reopens the move-to-album chooser if it was still open when the previous view went away.
		if (albumDialogPending) showMoveToAlbumDialog();
		helper.WriteDebug("PLAYERS " + String.valueOf(Counter.PLAYER_COUNT));
		return rootView;
	}
	
	private final class QueueDragListener implements com.mobeta.android.dslv.DragSortListView.DragListener {
		@Override
		public void drag(int from, int to) {
		}
	}

	private final class QueueRemoveListener implements com.mobeta.android.dslv.DragSortListView.RemoveListener {
		@Override
		public void remove(int position) {
			Intent removeQueueIntent = new Intent(AppState.PlaybackAction.REMOVEFROMQUEUE_ACTION);
			removeQueueIntent.putExtra("position", position);
			context.sendBroadcast(removeQueueIntent);
			// getChildAt counts visible children, so the adapter position is reduced by the first
			// visible position to find the row's view.
			removeItemAnimated(queueListView, queueListView.getChildAt(position - queueListView.getFirstVisiblePosition()));
			// Removing the current track or one before it shifts the current index down by one
			// (current 4, removed 2, the track is now at 3), so the queue is requested from the
			// service again to resync.
			if (position <= MusicPlayerFragment.this.position) {
				Intent requestQueueIntent = new Intent(getActivity(), AudioPlaybackService.class);
				requestQueueIntent.setAction("com.quavoto.inhaler.music.action.REQUESTQUEUE");
				getActivity().startService(requestQueueIntent);
			}
			}
	}

	private final class QueueDropListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
		@Override
		public void drop(int from, int to) {
			// The local adapter is reordered first and the whole list is then sent to the service,
			// which gets the full new order rather than a move. Moving from 1 to 4 removes the
			// item, then inserts it at index 4 of the shortened list.
			if (from != to) {
				Audio item = (Audio) queueAdapter.getItem(from);
				queueAdapter.remove(item);
				queueAdapter.insert(item, to);
				Intent updateQueueIntent = new Intent(
						AppState.PlaybackAction.UPDATEQUEUE_ACTION);
				updateQueueIntent.putParcelableArrayListExtra("queue",
						queueAdapter.items);
				context.sendBroadcast(updateQueueIntent);
			}
		}
	}
	private View.OnTouchListener dragTouchListener = new DragTouchListener();
	
	@Override
	public void onDestroy() {
		// Reverses onCreate: the player count goes down, the service gets QUITPLAYER and the
		// receiver is unregistered from the same activity.
		super.onDestroy();
		Counter.PLAYER_COUNT--;
		Intent quitPlayerIntent = new Intent(getActivity(), AudioPlaybackService.class);
		quitPlayerIntent.setAction("com.quavoto.inhaler.music.action.QUITPLAYER");
		getActivity().startService(quitPlayerIntent);
		getActivity().unregisterReceiver(playerReceiver);
	}

	@Override
	public void onDestroyView() {
			super.onDestroyView();
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases that return true stop here; cases that break fall through to the base class
		// handler.
		switch (item.getItemId()) {
		case R.id.musicPlayerDownload:
			if (currentAudio == null) break;
			// The title changes at once when a download is queued, but on removal only when
			// removeDownload reports success.
			if (!currentAudio.cached) {
				downloadManager.download(currentAudio);
				downloadItem.setTitle(getString(R.string.saved_cached));
			} else {
				if (downloadManager.removeDownload(currentAudio)) {
					downloadItem.setTitle(getString(R.string.cache));
				}
			}
			break;
		case R.id.musicQueue:
			toggleQueue();
			return true;
		case R.id.sendToFriend:
			// Kept so the chosen track is still known when the friend picker answers in
			// onActivityResult.
			pendingSendAudio = currentAudio;
			Intent requestFriendIntent = new Intent(context, MainFragmentActivity.class);
			requestFriendIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
			requestFriendIntent.putExtra("select", true);
			startActivityForResult(requestFriendIntent, requestCode);
			break;
		case R.id.scrobble:
			scrobbleItem.setChecked(!scrobbleItem.isChecked());
			// The branch follows the stored scrobble_state preference, not the check mark just
			// flipped: a stored true, or no stored value, sends DISABLESCROBBLING, and a stored
			// false sends ENABLESCROBBLING. The preference is not written here.
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scrobble_state", true) == true) {
				Intent stopScrobblingIntent = new Intent(getActivity(), AudioPlaybackService.class);
				stopScrobblingIntent.setAction("com.quavoto.inhaler.music.action.DISABLESCROBBLING");
				getActivity().startService(stopScrobblingIntent);
			} else {
				Intent startScrobblingIntent = new Intent(getActivity(), AudioPlaybackService.class);
				startScrobblingIntent.setAction("com.quavoto.inhaler.music.action.ENABLESCROBBLING");
				getActivity().startService(startScrobblingIntent);
			}
			break;
		case R.id.musicPlayerAdd:
			if (currentAudio != null) {
				// A track owned by the current user is offered for deletion after a confirm. Both
				// that path and adding go through AddAudioTask2.
				if (currentAudio.owner_id == Account.user_id) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder
							.setMessage(getString(R.string.delete_audio_confirm));
					alertDialogBuilder.setPositiveButton(getString(R.string.yes),
							new DeleteConfirmListener());
					alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
							new DeleteCancelListener());
					alertDialogBuilder.show();
				} else
				new AddAudioTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
			return true;
		case R.id.goToSearch:
			if (currentAudio != null) {
				Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
				intent.putExtra("query", currentAudio.artist);
				intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.share:
			if (currentAudio != null) {
				String music = getString(R.string.i_recommend) + " " + currentAudio.artist + " - " + currentAudio.title;
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, music);
				shareIntent.setType("text/plain");
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
			}
			return true;
		case R.id.stream:
			startActivity(new Intent(context, AudioStreamManagerActivity.class));
			break;
		case R.id.musicPlayerAddToPlaylist:
			new LoadStatsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			break;
		case R.id.musicPlayerPerformer:
			if (currentAudio != null) {
				Intent intent = new Intent(context, MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
				intent.putExtra("name", currentAudio.artist);
				context.startActivity(intent);
			}
			return true;
		case R.id.similar:
			if (currentAudio != null) {
				Intent intent;
				if (!helper.isTablet(Lounge.context)) {
					intent = new Intent(getActivity(), MainFragmentActivity.class);
				} else intent = new Intent(getActivity(), FloatingActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
				intent.putExtra("new", true);
				// The target is owner id and track id joined by an underscore: owner 5 with aid 77
				// gives "5_77".
				intent.putExtra("target", String.valueOf(currentAudio.owner_id) + "_" + String.valueOf(currentAudio.aid));
				intent.putExtra("title", currentAudio.artist + " - " + currentAudio.title);
				getActivity().startActivity(intent);
			}
		break;
		case R.id.lyrics: {
				Intent intent;
				if (!helper.isTablet(Lounge.context)){
					intent = new Intent(getActivity(), MainFragmentActivity.class);
				} else intent = new Intent(getActivity(), FloatingActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_LYRICS);
				intent.putExtra("lyrics_id", currentAudio.lyrics_id);
				intent.putExtra("title", currentAudio.artist + " - " + currentAudio.title);
				getActivity().startActivity(intent);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public class CancelMessageListener implements DialogInterface.OnClickListener {
		
		public CancelMessageListener() {
			
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		helper.requestUpdateAudioUI(Lounge.context);
		Counter.player_in_front = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The timer stops whenever the screen is hidden, and player_in_front records that it is no
		// longer in front.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		Counter.player_in_front = false;
	}
	
	/**
	 * Confirming a delete runs AddAudioTask2, the same task the add path runs for a track owned by
	 * someone else.
	 */
	private final class DeleteConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			new AddAudioTask2(MusicPlayerFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}

	private final class DeleteCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
