/*
 * Shows a now-playing screen and acts as a remote control for AudioPlaybackService. Each button,
 * seek, queue edit and menu toggle is sent to the service as a startService intent with an action
 * string. The service answers with broadcasts, and a receiver registered in onCreate routes them
 * to updateUI, prepareUIForNewTrack, updateBuffUI, onBufferingStateChanged or setAdapter. Those
 * handlers share the fields audio, currentPos, queue, totalTime, buffProgress and mediaPosition,
 * which the seek bar, a one-second Timer and the queue adapter all read. Queue reorders and
 * removals change the local adapter first and then send the same positions to the service. Library
 * actions run as AsyncTasks against Api and report back with toasts.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class MusicPlayerHoloFragment extends Fragment{
	Context context;
	public Api api;
	public ImageButton playPauseButton,nextButton,prevButton,shuffleButton, repeatButton;
	TextView titleTextView,artistTextView, currentTimeTextView, totalTimeTextView;
	SeekBar seekBar;
	Drawable playDr,pauseDr;
	BroadcastReceiver br;
	/**
	 * Playback queue from the last REQUESTQUEUE broadcast. It stays null until that reply arrives,
	 * and setAdapter builds the list adapter from it.
	 */
	ArrayList<Audio> queue;
	Boolean tabletMode=false;
	/**
	 * Non-null only while the one-second progress ticker runs. Every path that stops the ticker
	 * cancels it and sets it to null, and onBufferingStateChanged treats null as "not running".
	 */
	Timer timer;
	MusicCacheDBHelper dBhelper;
	Animation fadeIn, fadeOut;
	Bitmap shuffleOn, shuffleOff, repeatOn_one, repeatOff, repeatOn;
	VkMusicAdapter adapter;
	AudioHelper audioHelper;
	MenuItem itemScrobble, itemAdd, cacheItem, moveToPlaylist, itemLyrics;
	/**
	 * Zero-based index of the playing track in the queue. The subtitle shows it as currentPos + 1,
	 * and updateAdapter pushes it to the adapter as playingPosition.
	 */
	int currentPos;
	/**
	 * Track length in milliseconds, taken from the last updateui broadcast. The ticker stops when
	 * it reaches this value, and updateBuffUI scales the buffer percentage by it, so both see 0
	 * until the first update.
	 */
	private int totalTime;
	public Boolean myProfile=false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Playback position in milliseconds. The Timer thread advances it, updateLabel reads it to
	 * draw the time label, and a user seek overwrites it.
	 */
	final int[] mediaPosition = new int[1];
	/**
	 * Buffered extent in the seek bar's millisecond units, derived in updateBuffUI. Seeks on
	 * uncached tracks are clamped just below it.
	 */
	int buffProgress = 0;
	/**
	 * Track captured when the send-to-friend picker opens. The message attachment uses this track
	 * even if playback moves on before the message is sent.
	 */
	Audio mPickedAudio;
	DragSortListView listView;
	ArrayList<AudioAlbum> playlists;
	/**
	 * URL of the cover now shown. setCovers skips loading when the track's URL equals it, and
	 * onCreateView clears it so that freshly inflated views load the cover again.
	 */
	String currentCoverURL = "";
	/**
	 * Track the screen currently shows. Every updateui and PREPAREUI broadcast replaces it, and
	 * the menu actions and AsyncTasks read it.
	 */
	Audio audio;
	ImageView mainCover;
	ImageView backgroundCover;
	/**
	 * True while the album chooser dialog is open, so onCreateView can show the chooser again when
	 * the view is rebuilt.
	 */
	boolean playlistsShowing = false;
  
    @Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    }
    
    /**
     * Request code that links the conversation picker started by sendToFriend to its result in
     * onActivityResult.
     */
    final int REQUEST_CODE_PICK_USER=11;
    
    /**
     * Fades the view out, then swaps in the new bitmap when the fade-out ends. If black_and_white
     * is set, the bitmap first goes through helper.getMonochromeBitmap. The view then fades back
     * in, with anim_in when scaleAnimation is set and anim_in_w when it is not. Any exception,
     * from loading animations or anywhere else in setup, is swallowed and the old image stays.
     */
    public static void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image, final boolean scaleAnimation, final boolean black_and_white) {
        try
        {
	    	final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out);
	    	final Animation anim_in  = AnimationUtils.loadAnimation(c, R.anim.fade_in);
	    	final Animation anim_in_w  = AnimationUtils.loadAnimation(c, R.anim.fade_in_without_scale);
	    	anim_out.setAnimationListener(new Animation.AnimationListener() 
	    	{
	    		@Override public void onAnimationStart(Animation animation) {}
	    	    @Override public void onAnimationRepeat(Animation animation) {}
	    	    @Override public void onAnimationEnd(Animation animation) 
	    	    {
	    	    	if(!black_and_white)
	    	    		v.setImageBitmap(new_image);
	    	    	else
	    	    		v.setImageBitmap(helper.getMonochromeBitmap(new_image));
	    	    	anim_in.setAnimationListener(new Animation.AnimationListener() {
	    	    		@Override public void onAnimationStart(Animation animation) {}
	    	    	    @Override public void onAnimationRepeat(Animation animation) {}
	    	    	    @Override public void onAnimationEnd(Animation animation) {}
	    	    	});
	    	    	v.startAnimation(scaleAnimation ? anim_in : anim_in_w);
	    	    }
	    	});
        	v.startAnimation(anim_out);
        }catch(Exception e){}
    }
    
	/**
	 * Loads the current track's cover asynchronously and animates it into both image views: a
	 * monochrome, unscaled change for the background and a colour, scaled change for the main
	 * cover. The URL is recorded before loading starts, so a repeat call for the same track does
	 * nothing, even if the first load failed. The value "default" means there is no remote cover,
	 * and the bundled image is set at once without animation.
	 */
	public void setCovers()
	{
		try
		{
			if(audio != null && audio.image_url!=null  && !audio.image_url.equals(currentCoverURL))
			{
				currentCoverURL = audio.image_url;
				if(!currentCoverURL.equals("default"))
					imageLoader.loadImage(audio.image_url, new ImageLoadingListener()
					 		{
					 			 @Override public void onLoadingStarted(String s, View view){}
					 			 @Override public void onLoadingFailed(String s, View view, FailReason failReason) {}
					 			 @Override public void onLoadingCancelled(String s, View view) {}
					 			 @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) 
					 			 {
					 				 imageViewAnimatedChange(getActivity(), backgroundCover, bitmap, false, true);
									 imageViewAnimatedChange(getActivity(), mainCover, bitmap, true, false);
					 			}   
					 	    });
				else
				{
					backgroundCover.setImageResource(R.drawable.default_cover);
					mainCover.setImageResource(R.drawable.default_cover);
				}
			}
			}catch(Exception e)
			{
				
			}
	}
  
	/**
	 * Inflates the player layout, themes the seek bar, wires the queue list and controls, and asks
	 * the service for its queue. The track, times and button states are filled in only when the
	 * service's broadcasts arrive. It relies on onCreate having built the icons, animations and
	 * receiver first, which the Fragment lifecycle guarantees.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.music_player_holo_fragment, null);
		context=getActivity();
		
		backgroundCover = (ImageView)v.findViewById(R.id.backgroundCover);
		mainCover = (ImageView)v.findViewById(R.id.cover);
		playPauseButton=(ImageButton)v.findViewById(R.id.play);
		nextButton=(ImageButton)v.findViewById(R.id.next);
		prevButton=(ImageButton)v.findViewById(R.id.prev);
		shuffleButton=(ImageButton)v.findViewById(R.id.shuffle);
		repeatButton=(ImageButton)v.findViewById(R.id.repeat);
		titleTextView = (TextView)v.findViewById(R.id.title);
		artistTextView=(TextView)v.findViewById(R.id.artist);
		totalTimeTextView=(TextView)v.findViewById(R.id.totalTime);
		currentTimeTextView=(TextView)v.findViewById(R.id.currTime);
		listView=(DragSortListView)v.findViewById(R.id.queueListView);
		seekBar=(SeekBar)v.findViewById(R.id.seekBar);
		
		// Each thumb state bitmap is decoded and then recoloured through
		// Lounge.mTheme.getColoredBitmap, so the thumb follows the current theme colour.
		Bitmap normal = BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_normal_holo);
		normal=Lounge.mTheme.getColoredBitmap(normal);
		Drawable normalDraw = new BitmapDrawable(getResources(),normal); 
		
		Bitmap pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_pressed_holo);
		pressed=Lounge.mTheme.getColoredBitmap(pressed);
		Drawable pressedDraw = new BitmapDrawable(getResources(),pressed);
		
		Bitmap selected = BitmapFactory.decodeResource(context.getResources(), R.drawable.inhalertheme_scrubber_control_focused_holo);
		selected=Lounge.mTheme.getColoredBitmap(selected);
		Drawable selectedDraw = new BitmapDrawable(getResources(),selected);
		
		// StateListDrawable uses the first state set that matches, so order matters here. A thumb
		// that is both pressed and selected shows the pressed image, and the "not pressed" entry
		// acts as the fallback for every other state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, pressedDraw);
		states.addState(new int[]{android.R.attr.state_selected}, selectedDraw);
		states.addState(new int[]{-android.R.attr.state_pressed}, normalDraw);
		
		seekBar.setThumb(states);
		// Tints only the played and buffered layers with the theme colour. SRC_IN keeps each
		// layer's shape and replaces its colour. The casts require the seek bar's progress
		// drawable to be a LayerDrawable whose progress layers are ScaleDrawables.
		LayerDrawable progressLayers = (LayerDrawable) seekBar.getProgressDrawable();
		ScaleDrawable progressDrawable = (ScaleDrawable) progressLayers.findDrawableByLayerId(android.R.id.progress);
		progressDrawable.setColorFilter(Lounge.mTheme.mLightenColor, PorterDuff.Mode.SRC_IN);
		ScaleDrawable secondaryDrawable = (ScaleDrawable)  progressLayers.findDrawableByLayerId(android.R.id.secondaryProgress);
		secondaryDrawable.setColorFilter(Lounge.mTheme.mLightenColor, PorterDuff.Mode.SRC_IN);
		
		// MULTIPLY by rgb(60, 60, 60) scales each colour channel of the background cover to 60/255
		// of its value, about a quarter. For example, a pixel of 200 in one channel becomes about
		// 47.
		backgroundCover.setColorFilter(Color.rgb(60, 60, 60), android.graphics.PorterDuff.Mode.MULTIPLY);
		
		getActivity().getActionBar().setTitle(getString(R.string.now_playing));
		getActivity().getActionBar().setIcon(R.drawable.ic_action_hardware_headphones);
		
		setHasOptionsMenu(true);

		
		// Drops, removals and drags in the list are mirrored to the service by these listeners.
		// The adapter they touch is created only after the queue broadcast arrives.
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setDragListener(onDrag);
		
		DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(1);
        controller.setBackgroundColor(Color.parseColor("#ffffff"));
		
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		
		// The fragment instance can outlive its view, so a ticker started for an earlier view may
		// still be running. It is stopped here, and the next updateui broadcast restarts it if
		// playback is running.
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		
		// Cleared so setCovers reloads the cover into the new image views, even when the track is
		// the same one shown before.
		currentCoverURL = "";
		 
		prepareButtons();
		
		// The reply comes back as a REQUESTQUEUE broadcast, which fills queue and calls
		// setAdapter.
		Intent in=new Intent(getActivity(), AudioPlaybackService.class);
		in.setAction("com.quavoto.inhaler.music.action.REQUESTQUEUE");
		getActivity().startService(in);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) 
			{
				// Tapping a row asks the service to play that queue position and then toggles the
				// list's visibility. Since a tap can only land on a visible list, the toggle hides
				// it.
				Intent in=new Intent(getActivity(), AudioPlaybackService.class);
		    	in.setAction("com.quavoto.inhaler.music.action.NEWSELECTION");
		    	in.putExtra("position", i);
		    	getActivity().startService(in);
		    	performListViewVisibility();
			}  
	    });
		
		shuffleButton.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View view) 
            {
            	Intent in=new Intent(getActivity(), AudioPlaybackService.class);
    			in.setAction("com.quavoto.inhaler.music.action.TOGGLESHUFFLE");
    			getActivity().startService(in);
            }
        });
		
		repeatButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{

				Intent in=new Intent(getActivity(), AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.TOGGLEREPEAT");
				getActivity().startService(in);
			}
		});
		
		// helper.requestUpdateAudioUI is called with the activity. The controls are refreshed only
		// when a matching updateui broadcast reaches the receiver.
		helper.requestUpdateAudioUI(getActivity());
		
		// Reopens the album chooser if it was open when the previous view was torn down. It uses
		// the playlists already fetched, so no new network call is made.
		if(playlistsShowing)
			showPlaylists();
		
		// Counter.PLAYER_COUNT is raised in onCreate and lowered in onDestroy, so this logs how
		// many player fragments exist at this moment.
		helper.WriteError("PLAYERS " + String.valueOf(Counter.PLAYER_COUNT));

		return v;

	}
	
	/**
	 * Wires play/pause, previous, next and the seek bar. Each control only sends an action to the
	 * service; the icons and times change when the resulting broadcast arrives.
	 */
	public void prepareButtons()
	{
		playPauseButton.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View view) 
            {
            	Intent in=new Intent(getActivity(), AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
				getActivity().startService(in);
            }
        });
		
		prevButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent in=new Intent(getActivity(), AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.PREVIOUS");
				getActivity().startService(in);
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent in=new Intent(getActivity(), AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.NEXT");
				getActivity().startService(in);
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {}

		    // A seek is sent only when the finger lifts, not during dragging, so the service
		    // receives a single position per gesture.
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
		        int seek = seekBar.getProgress();
		       
		        if(audio != null)
		        {
		        	// An uncached track can only be sought within the buffered part
		        	if(!audio.cached && seek > buffProgress)
		        	{
		        		// The target moves 1000 ms before the buffered edge, never below 0. For
		        		// example, with buffProgress 80000 and a drag to 120000, both the bar and
		        		// the seek become 79000.
		        		seekBar.setProgress(Math.max(0, buffProgress-1000));
		        		seek=Math.max(0, buffProgress-1000);
		        	}
		        
				   	Intent in=new Intent(getActivity(), AudioPlaybackService.class);
					in.setAction("com.quavoto.inhaler.music.action.CHANGESEEKPOS");
					in.putExtra("position", seek);
					getActivity().startService(in);
					
					// Updated right away so the ticker and label continue from the new point,
					// instead of the old position, until the next broadcast. The label divides by
					// 1000 because positions are kept in milliseconds.
					mediaPosition[0]=seek;
					currentTimeTextView.setText(helper.getMediaTime(seek/1000));
		        }

		    }
		});
	}
	
	/**
	 * Puts plain text on the system clipboard. The ClipboardManager in android.content needs API
	 * 11, as the annotation marks.
	 */
	@TargetApi(11)
	void copyText(String txt)
	{
	    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
	    ClipData clip = ClipData.newPlainText("Copied Text", txt);
	    clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Cases that end with break go on to the superclass call and return its result. Cases that
	 * return true stop there.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			case R.id.lyrics:
				Intent ii;
				// Phones open the lyrics screen in MainFragmentActivity, and tablets open it in
				// FloatingActivity. The "similar" case chooses its activity the same way.
				if(!helper.isTablet(getActivity()))
					ii = new Intent(getActivity(), MainFragmentActivity.class);
				else
					ii = new Intent(getActivity(), FloatingActivity.class);	
				ii.putExtra("fragment", Const.FRAGMENT_CODE_LYRICS);
				ii.putExtra("lyrics_id", audio.lyrics_id);
				ii.putExtra("title", audio.artist + " - " + audio.title);
				getActivity().startActivity(ii);
				break;

			case R.id.share:
				if(audio!=null)
				{
                   	String tx = getString(R.string.i_recommend) + " " + audio.artist + " - " + audio.title;
                   	Intent sendIntent = new Intent();
                   	sendIntent.setAction(Intent.ACTION_SEND);
                   	sendIntent.putExtra(Intent.EXTRA_TEXT, tx);
                   	sendIntent.setType("text/plain");
                   	startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
				}
				return true;
			case R.id.goToSearch:
				if(audio!=null)
				{
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
					intent.putExtra("query", audio.artist);
					intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.musicPlayerPerformer:
				if(audio!=null)
				{
					Intent intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
					intent.putExtra("name", audio.artist);
					context.startActivity(intent);
				}
				return true;
			case R.id.musicPlayerAddToPlaylist:
				GetPlaylists getPlaylists = new GetPlaylists();
				// Fetches the user's albums in the background. Its onPostExecute opens the chooser
				// through showPlaylists.
				getPlaylists.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
				break;
			case R.id.similar:
				if(audio!=null)
				{
					if(!helper.isTablet(getActivity()))
						ii = new Intent(getActivity(), MainFragmentActivity.class);
					else
						ii = new Intent(getActivity(), FloatingActivity.class);	
					ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
					ii.putExtra("new", true);
					ii.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
					ii.putExtra("title", audio.artist + " - " + audio.title);

					getActivity().startActivity(ii);
				}
				break;

			case R.id.musicQueue:
				performListViewVisibility();
			return true;
			case R.id.musicPlayerAdd:
				if(audio!=null)
				{
					// A track whose owner is the signed-in user is already in that user's music,
					// so this entry deletes it after a confirmation. Any other track is added with
					// no prompt.
					if(audio.owner_id==Account.user_id)
					{
					 	  	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					 	  	builder.setMessage(getString(R.string.delete_audio_confirm));
					 	  	builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
					 	  	{
					 	  		public void onClick(DialogInterface dialog, int which)
					 	  		{
					 	  			RemoveFromAudios removeFromAudios = new RemoveFromAudios();
					 	  			removeFromAudios.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
					 	  		}
					 	  	});
					 	  	builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					 	  	{
					 	  		public void onClick(DialogInterface dialog, int which){}
					 	  	});
					 	  	builder.show();
					}else
					{
						AddToMyAudios addToMyAudios = new AddToMyAudios();
						addToMyAudios.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
					}
				}
				return true;
			case R.id.stream:
				Intent intent = new Intent(context, AudioStreamManagerActivity.class);
				startActivity(intent);
				break;
			case R.id.scrobble:
			{
				// The checkbox is flipped locally, but the action sent depends on the stored
				// "scrobble_state", which defaults to true. If it is true, DISABLESCROBBLING is
				// sent; otherwise ENABLESCROBBLING. This fragment only reads that preference and
				// never writes it.
				itemScrobble.setChecked(!itemScrobble.isChecked());
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				boolean state = prefs.getBoolean("scrobble_state", true);
				if(state)
				{
					Intent in=new Intent(getActivity(), AudioPlaybackService.class);
					in.setAction("com.quavoto.inhaler.music.action.DISABLESCROBBLING");
					getActivity().startService(in);
				}
				else
				{
					Intent in=new Intent(getActivity(), AudioPlaybackService.class);
					in.setAction("com.quavoto.inhaler.music.action.ENABLESCROBBLING");
					getActivity().startService(in);
				}
			}
			break;
			case R.id.musicPlayerDownload:
				// Toggles the cache state of the current track. When a track is removed, the title
				// reverts only if removeFromCache reports success. When a track is cached, the
				// title changes to "saved" as soon as cacheAudio returns.
				if(!audio.cached)
				{
					audioHelper.cacheAudio(audio);
					cacheItem.setTitle(getString(R.string.saved_cached));
				}
				else
				{
					if(audioHelper.removeFromCache(audio))
						cacheItem.setTitle(getString(R.string.cache));
				}
			break;
			case R.id.sendToFriend:
				// Snapshot of the track to attach, taken before the conversation picker opens.
				// SendMessage reads mPickedAudio, not audio.
				mPickedAudio=audio;
				intent = new Intent(context, MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
				intent.putExtra("select", true);
				startActivityForResult(intent, REQUEST_CODE_PICK_USER);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	public  void onActivityResult(int requestCode, int resultCode, Intent data) 
	  { 
	     if (requestCode==REQUEST_CODE_PICK_USER && resultCode==Activity.RESULT_OK)
	     { 
	           if (data!=null) 
	           { 
	        	 long chat_id=data.getLongExtra("chat_id", 0);
	        	 final long user_id=data.getLongExtra("user_id", 0);
	        	 if(chat_id != 0 || user_id != 0)
	        	 {
	        		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        	    builder.setTitle(R.string.newmessage);
	        	    
	        	    LinearLayout layout = new LinearLayout(getActivity());
	        	    layout.setOrientation(LinearLayout.VERTICAL);
	        	    layout.setGravity(Gravity.CENTER_HORIZONTAL);
	        	    final EditText input = new EditText(getActivity());
	        	    layout.setPadding(20, 20, 20, 5);
	        	    input.setHint(R.string.composemessage);
	        	    layout.addView(input);
	        	    
	        	    builder.setView(layout);
	        	    final long final_chat_id = chat_id;

	        	    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
	        	        @Override
						public void onClick(DialogInterface dialog, int which) 
	        	        {
	        	            String message = input.getText().toString();
	        	            SendMessage sendMessage = new SendMessage();
	        	            // The long ids are boxed to Long here, which matches the Long casts in
	        	            // SendMessage.doInBackground. One of the two ids may be 0, and both
	        	            // are passed on as given.
	        	            sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, user_id, final_chat_id);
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
	     }
	     super.onActivityResult(requestCode, resultCode, data);
	  }
	
	/**
	 * Lists "create new" followed by every fetched album title. Selecting an album moves the
	 * current track into it through AddToPlaylist; selecting the first entry opens createNewAlbum.
	 * Nothing happens while playlists is null, which means before GetPlaylists has succeeded once.
	 */
	void showPlaylists()
	{
		if(playlists!=null)
		{
			ArrayList<String> titles = new ArrayList<String>();
			
			titles.add(getString(R.string.create_new));
			
			for(int i=0; i<playlists.size(); i++)
				titles.add(playlists.get(i).title);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					playlistsShowing = false;
				}
			});
			dialog.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int i) 
				{
					// First entry creates a new album, the rest are existing albums
					if(i!=0)
					{
						// Album indexes are offset by one because of the "create new" row. For
						// example, tapping the fourth row (i = 3) picks playlists.get(2).
						AudioAlbum album = playlists.get(i - 1);
						AddToPlaylist addToPlaylist = new AddToPlaylist();
						addToPlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
					}
					else
						createNewAlbum(audio);
					playlistsShowing = false;
				} 			 
			});
			dialog.setTitle(getString(R.string.move_to_album));
			dialog.show();
			// Set after show so that onCreateView can reopen the dialog. Cancelling or choosing a
			// row clears it.
			playlistsShowing = true;
		}
	}
	
	/**
	 * Asks for an album title, then creates the album and moves the given track into it through
	 * CreatePlaylist. The parameter hides the field, so the track fixed at call time is used even
	 * if playback changes while the dialog is open.
	 */
	void createNewAlbum(final Audio audio)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText editText = new EditText(getActivity());
		builder.setView(editText);
		
		editText.setHint(getString(R.string.title));
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				CreatePlaylist createPlaylist = new CreatePlaylist();
				createPlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio, editText.getText().toString());
			}
		});
		builder.setTitle(getString(R.string.create));
		builder.show();
	}
	
	/**
	 * Toggles the queue list with the slide animations built in onCreate. When the list is shown,
	 * it scrolls so the playing row is the third from the top. For example, currentPos 5 puts row
	 * 3 at the top.
	 */
	private void performListViewVisibility()
	{
		int vis=listView.getVisibility();
		
		if(vis==View.VISIBLE)
		{
			listView.setVisibility(View.GONE);
			listView.startAnimation(fadeOut);
		}else
		{
			listView.setVisibility(View.VISIBLE);
			listView.startAnimation(fadeIn);
			listView.setSelection(currentPos-2);
		}
	}

	/**
	 * Menu items can be created after broadcasts have already set audio, so the check calls bring
	 * titles and visibility in line with the current track. Before the menu exists, those same
	 * calls do nothing because the item fields are null.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
	{
		inflater.inflate(R.menu.vk_music_player, menu);
		itemAdd=menu.findItem(R.id.musicPlayerAdd);
		moveToPlaylist=menu.findItem(R.id.musicPlayerAddToPlaylist);
		cacheItem=menu.findItem(R.id.musicPlayerDownload);
		itemScrobble = menu.findItem(R.id.scrobble);
		itemLyrics = menu.findItem(R.id.lyrics);
		checkIfAudioAdded();
		checkAudioCached();
		checkAudioHasLyrics();
		
		// The scrobble item is only ever made visible here, when a Last.fm account is set.
		// Otherwise it keeps the visibility defined in the menu resource.
		if(Account.mLastFMAccount != null)
			itemScrobble.setVisible(true);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		itemScrobble.setChecked(prefs.getBoolean("scrobble_state", true));
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Switches the add item between "delete" and "add to my music", depending on whether the
	 * current track is owned by the signed-in user. "Move to playlist" is shown only for owned
	 * tracks.
	 */
	void checkIfAudioAdded()
	{
		if(audio!=null && itemAdd!=null && moveToPlaylist!=null)
		{
			if(audio.owner_id==Account.user_id)
			{
				itemAdd.setTitle(getString(R.string.delete));
				moveToPlaylist.setVisible(true);
			}
			else
			{
				itemAdd.setTitle(getString(R.string.add_to_my_music));
				moveToPlaylist.setVisible(false);
			}
		}
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

	/**
	 * Undoes onCreate: lowers the player count, sends QUITPLAYER to the service and unregisters
	 * the receiver registered there. All of these calls need getActivity() to still return the
	 * host activity.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Counter.PLAYER_COUNT--;
		Intent in=new Intent(getActivity(), AudioPlaybackService.class);
		in.setAction("com.quavoto.inhaler.music.action.QUITPLAYER");
		getActivity().startService(in);
		getActivity().unregisterReceiver(br);
	}
	
	@Override
	public void onDestroyView() 
	{
	     super.onDestroyView();
	}
	
	
	/**
	 * Builds everything that outlives the view: the service announcement (ENTERPLAYER), the Api
	 * client, the icons, the animations and the broadcast receiver. Because the receiver is
	 * registered here and removed in onDestroy, broadcasts keep reaching this instance while its
	 * view is torn down and rebuilt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Counter.PLAYER_COUNT++;
		
		audioHelper = new AudioHelper(getActivity());
		
		// Without an access token, api stays null. The AsyncTasks then throw inside their try
		// blocks, mark themselves as failed, and show no toast.
		if(Account.access_token!=null)
			api=new Api(Account.access_token, Const.API_ID);
		
		Intent in=new Intent(getActivity(), AudioPlaybackService.class);
		in.setAction("com.quavoto.inhaler.music.action.ENTERPLAYER");
		getActivity().startService(in);
		
		context=getActivity();
		
		pauseDr = context.getResources().getDrawable(R.drawable.av_pause);
		playDr=context.getResources().getDrawable(R.drawable.av_play);
		
		// The "on" icons are recoloured with the theme, while the "off" icons keep their resource
		// colours. The repeat-one icon starts from the same marked bitmap and is changed by
		// getRepeatOnceBitmap.
		shuffleOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_shuffle_black);
		shuffleOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_shuffle_marked);
		shuffleOn=Lounge.mTheme.getColoredBitmap(shuffleOn);
		repeatOn= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_repeat_marked);
		repeatOn=Lounge.mTheme.getColoredBitmap(repeatOn);
		repeatOn_one = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_repeat_marked);
		repeatOn_one=Lounge.mTheme.getRepeatOnceBitmap(repeatOn_one);
		repeatOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_av_repeat_black);
		
		fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_slide_down);
		fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_slide_up);
		
		dBhelper = new MusicCacheDBHelper(context);
		
		br = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				// Every broadcast arrives under the single filter action
				// "com.quavoto.inhaler.music.broadcast". The actual message kind must be in the
				// "action" extra, and a broadcast without it would throw on equals.
				String action=intent.getStringExtra("action");
				
				helper.WriteInfo("ACTION " + action);
				
				if(action.equals("com.quavoto.inhaler.music.broadcast.updateui"))
				{
					// This local audio hides the field; updateUI and prepareUIForNewTrack are what
					// store it into the field.
					Audio audio=intent.getParcelableExtra("audio");
					int dur=intent.getIntExtra("duration", 0);
					int pos=intent.getIntExtra("position", 0);
					boolean playerIsPlaying=intent.getBooleanExtra("playerIsPlaying", false);
					boolean buffIsPlaying=intent.getBooleanExtra("buffIsPlaying", false);
					currentPos=intent.getIntExtra("queue_position", 0);
					
					boolean shuffled = intent.getBooleanExtra("shuffled", false);
					shuffleButton.setImageBitmap(shuffled ? shuffleOn : shuffleOff);
					
					int repeat = intent.getIntExtra("repeat", 0);
					// Repeat mode 0 shows repeatOff, 1 shows repeatOn_one and 2 shows repeatOn.
					// Any other value leaves the icon unchanged.
					switch(repeat)
					{
						case 0:repeatButton.setImageBitmap(repeatOff);break;
						case 1:repeatButton.setImageBitmap(repeatOn_one);break;
						case 2:repeatButton.setImageBitmap(repeatOn);break;
					}
					
					// updateUI runs before updateBuffUI because it sets totalTime, and the buffer
					// percentage is scaled by totalTime. Reversing the two calls would scale the
					// percentage by the previous track's length.
					updateUI(audio, dur, pos, playerIsPlaying, buffIsPlaying);
					int bufPos = intent.getIntExtra("bufpos", 0);
					updateBuffUI(bufPos);
				}else if(action.equals("com.quavoto.inhaler.music.broadcast.buffupdateui"))
				{
					int percentage=intent.getIntExtra("percentage", 0);
					updateBuffUI(percentage);
				}else if(action.equals("com.quavoto.inhaler.music.action.PREPAREUI"))
				{
		    		Audio audio=intent.getParcelableExtra("audio");
					int pos=intent.getIntExtra("position", 0);
		    		prepareUIForNewTrack(audio, pos);
				}else if(action.equals("com.quavoto.inhaler.music.action.BUFFERSTATECHANGED"))
				{
					onBufferingStateChanged(intent.getIntExtra("state", 0));
				}else if(action.equals("com.quavoto.inhaler.music.action.REQUESTQUEUE"))
				{
					// A new queue replaces the adapter entirely. The playing position arrives with
					// it, so the highlight is correct from the first draw.
					queue = intent.getParcelableArrayListExtra("queue");	
					
					boolean shuffled = intent.getBooleanExtra("shuffled", false);
					shuffleButton.setImageBitmap(shuffled ? shuffleOn : shuffleOff);
					
					currentPos=intent.getIntExtra("queue_position", 0);
					setAdapter();

				}else if(action.equals("com.quavoto.inhaler.music.action.FORCEQUIT"))
				{
					// The service can close the whole host activity, not only this fragment.
					getActivity().finish();
				}
	    	}
		};
		
		// A single filter action covers every message. The receiver dispatches on the "action"
		// extra, not on the intent's own action.
		IntentFilter intFilter = new IntentFilter("com.quavoto.inhaler.music.broadcast");
		getActivity().registerReceiver(br, intFilter);
	}
	
    /**
     * Stores the track, position and duration, and refreshes the labels, seek bar, cover, menu and
     * subtitle. The ticker runs only while both the player and the buffer report that they are
     * playing. updateAdapter runs even when audio is null, so the queue highlight still follows
     * currentPos.
     */
    private void updateUI(Audio audio, int dur, int currentPosition, boolean playerIsPlaying, boolean buffIsPlaying)
    {
    	this.audio = audio;
    	
    	if(audio!=null)
    	{
    		checkAudioCached();
    		setCovers();
    		
			mediaPosition[0]=currentPosition;
			totalTime=dur;
			
			titleTextView.setText(audio.title);
			artistTextView.setText(audio.artist);
			
			totalTimeTextView.setText(helper.getMediaTime(audio.duration));
			currentTimeTextView.setText(helper.getMediaTime((mediaPosition[0])/1000));
			
			seekBar.setMax(dur);
			seekBar.setProgress(currentPosition);
			
			// If either flag is false, the ticker is stopped. This keeps the bar from advancing
			// while audio is paused or still buffering.
			if(playerIsPlaying && buffIsPlaying)
				executeTimer();
			else if(timer!=null){timer.cancel();timer=null;}
			
			playPauseButton.setImageDrawable(playerIsPlaying ? pauseDr : playDr);
			
			checkIfAudioAdded();
			checkAudioHasLyrics();
			// Subtitle as "position of total". For example, currentPos 2 in a 10-track queue gives
			// "3 <of> 10".
			if(queue != null)
				getActivity().getActionBar().setSubtitle(String.valueOf(currentPos + 1) + " " + getString(R.string.of) + " " + String.valueOf(queue.size()));
    	}
    	
    	updateAdapter();
    	
    }
    
    // Advances the seek bar and time label once per second while playing
    private void executeTimer()
    {
    	// Restarting always replaces the running Timer, so calling this twice never leaves two
    	// tickers advancing the bar.
    	if(timer!=null)
    	{
    		timer.cancel();
    		timer=null;
    	}
    	
    	timer=new Timer();
		timer.scheduleAtFixedRate(new TimerTask() 
		{
    		@Override
      	    public void run() 
    		{
      	    	// Runs on the Timer's own thread every 1000 ms, after a first delay of 1000 ms.
      	    	// The label change is posted through updateLabel because it must happen on the
      	    	// main thread.
      	    	seekBar.setProgress(seekBar.getProgress()+1000);
      	    	updateLabel.sendEmptyMessage(0);
    			mediaPosition[0]+=1000;
    			// Stops this task once the position reaches the track length. For example, with
    			// totalTime 3000 starting from 0, the task ticks at 1000, 2000 and 3000 and then
    			// stops.
    			if(mediaPosition[0]>=totalTime)
    				cancel();
      	    }
    	}, 1000, 1000);
    }
    
    // state 1: buffering started, state 0: buffering stopped
    private void onBufferingStateChanged(int state)
    {
    	if(state == 1)
    	{
    		if(timer!=null)
    		{
    			timer.cancel();
    			timer=null;
    		}
    	}else if(state == 0)
    	{
    		// After buffering ends, the ticker resumes only if the button shows the pause icon,
    		// which means the last update reported playback. The reference comparison works
    		// because the button is only ever given the pauseDr and playDr instances.
    		if(timer==null && playPauseButton.getDrawable() == pauseDr)
    			executeTimer();
    	}
    }
    
    /**
     * Resets the screen for a track that is about to start: it stops the ticker, zeroes both
     * progress bars and the time label, and shows the new title. The button is set to "pause", on
     * the assumption that playback will start. The next updateui broadcast supplies the real
     * duration and restarts the ticker.
     */
    private void prepareUIForNewTrack(Audio audio, int pos)
    {
    	this.audio = audio;
    	
    	if(audio!=null)
    	{
    		if(timer!=null)
    		{
    			timer.cancel();
    			timer=null;
    		}
    		
    		checkAudioCached();
    		checkAudioHasLyrics();
    		
    		seekBar.setProgress(0);
    		seekBar.setSecondaryProgress(0);
    		
        	totalTimeTextView.setText(helper.getMediaTime(audio.duration));
        	currentTimeTextView.setText(helper.getMediaTime(0L));
			
        	titleTextView.setText(audio.title);
			artistTextView.setText(audio.artist);
			
			playPauseButton.setImageDrawable(pauseDr);
			
			currentPos = pos;
			updateAdapter();
    	
	    	setCovers();
			if(queue != null)
				getActivity().getActionBar().setSubtitle(String.valueOf(currentPos + 1) + " " + getString(R.string.of) + " " + String.valueOf(queue.size()));


    	}
    }
    
    /**
     * No-op until both a track and the menu exist. It runs again from onCreateOptionsMenu to catch
     * up.
     */
    void checkAudioCached()
    {
    	if(audio!=null && cacheItem!=null)
    		cacheItem.setTitle(audio.cached ? getString(R.string.saved_cached) : getString(R.string.cache));
    }
    
    void checkAudioHasLyrics()
    {
    	if(audio!=null && itemLyrics!=null)
    		itemLyrics.setVisible(audio.lyrics_id > 0);
    }
	
	/**
	 * Moves the playing-row highlight to currentPos. No adapter exists until the first
	 * REQUESTQUEUE reply.
	 */
	private void updateAdapter()
	{
		if(adapter!=null)
		{
			adapter.playingPosition=currentPos;
			adapter.notifyDataSetChanged();
		}
	}
    
    /**
     * Converts a buffer percentage into seek bar units. For example, with totalTime 200000 and 40
     * percent, buffProgress becomes 80000.
     */
    private void updateBuffUI(int percentage)
    {
    	buffProgress = (totalTime*percentage)/100;
		seekBar.setSecondaryProgress(buffProgress);
    }

    // Updates the current time label on the UI thread
    private Handler updateLabel=new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		currentTimeTextView.setText(helper.getMediaTime(mediaPosition[0]/1000));
    	}
    };

    /**
     * Counter.player_in_front is true between onStart and onStop. Requesting an update here
     * restarts the ticker that onStop cancelled, once the reply arrives.
     */
    @Override
    public void onStart()
    {
    	super.onStart();
    	helper.requestUpdateAudioUI(getActivity());
    	Counter.player_in_front=true;
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	if(timer!=null)
    	{
    		timer.cancel();
    		timer=null;
    	}
    	
    	Counter.player_in_front=false;
    }
    
    /**
     * Builds a fresh adapter over the queue, marks the playing row and passes in the swipe
     * listener. Without a queue it does nothing.
     */
    private void setAdapter()
    {
    	if(queue!=null)
    	{
    		adapter = new VkMusicAdapter(getActivity(), queue, true);
    		adapter.playingPosition=currentPos;
    		adapter.setTouchListener(mTouchListener);
    		listView.setAdapter(adapter);
    	}
    }
    
    /**
     * Moves the item locally when the positions differ. The service receives the positions in
     * every case, including a drop back onto the same row.
     */
    private DragSortListView.DropListener onDrop=new DragSortListView.DropListener()
    {
		@Override
		public void drop(int from, int to)
		{
			if(from != to)
			{
				Audio item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
			}
			
			Intent in=new Intent(context, AudioPlaybackService.class);
			in.setAction("com.quavoto.inhaler.music.action.CHANGEITEMPOSITION");
			in.putExtra("init_position", from);
			in.putExtra("new_position", to);
			context.startService(in);
		}
    };
    /**
     * Removes the row locally, tells the service its position, and closes the host activity once
     * the queue becomes empty.
     */
    private DragSortListView.RemoveListener onRemove=new DragSortListView.RemoveListener()
    {
   	 	@Override
		public void remove(int which)
   	 	{
   	 		
   	 		adapter.remove(adapter.getItem(which));
   	 		
   	 		Intent in=new Intent(context, AudioPlaybackService.class);
			in.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
			in.putExtra("position", which);
			context.startService(in);
			
			if(adapter.getCount()==0)
				getActivity().finish();
   	 		
		}
   };
   /**
    * Clears the playing-row highlight while a row is dragged. The next updateAdapter call restores
    * it from currentPos.
    */
   private DragSortListView.DragListener onDrag=new DragSortListView.DragListener()
   {
   	 	@Override
		public void drag(int from, int to)
   	 	{
   	 		adapter.playingPosition=-1;
   	 	}
  };
  
  /**
   * Full-width swipe animation time in milliseconds. Each release uses only the fraction of this
   * time that matches the distance left to travel.
   */
  private static final int SWIPE_DURATION = 250;
  /**
   * Time in milliseconds for the remaining rows to slide into place after a removal.
   */
  private static final int MOVE_DURATION = 150;

  // Swipe-to-dismiss handling for the queue rows
  private View.OnTouchListener mTouchListener = new View.OnTouchListener() 
  {
	  
	  // Touch slop is looked up on first use, because the activity is needed for ViewConfiguration
	  // and is not available when the field is initialised.
	  private int mSwipeSlop = -1;

      @Override
      public boolean onTouch(final View v, MotionEvent event)
      {
          if (mSwipeSlop < 0)
              mSwipeSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
         
          switch (event.getAction())
          {
              case MotionEvent.ACTION_DOWN: 
              {
            	  // While a row is already pressed, a new down event is refused, so only one row
            	  // tracks a swipe at a time.
            	  if(mItemPressed)
            	  	return false;
	              mItemPressed = true;
	              mDownX = event.getX();
            	  break;
              }
              case MotionEvent.ACTION_CANCEL:
            	{
	                  // A cancelled gesture snaps the row back to full opacity and no offset.
	                  v.setAlpha(1);
	                  v.setTranslationX(0);
	                  mItemPressed = false;
	                  break;
            	}
              case MotionEvent.ACTION_UP: 
              {
                    if (mSwiping)
                    {
                          // Event coordinates are relative to the row, which has already been
                          // moved. Adding the translation back gives a position that can be
                          // compared with mDownX.
                          float x = event.getX() + v.getTranslationX();
                          float deltaX = x - mDownX;
                          float deltaXAbs = Math.abs(deltaX);
                          float fractionCovered;
                          float endX;
                          float endAlpha;
                          final boolean remove;
                          // Swipes beyond a quarter of the row width remove the row. For example,
                          // with width 400 and deltaX -150, fractionCovered is 0.375, the row
                          // flies to -400 in (1 - 0.375) * 250 = 156 ms, and it fades to 0. With
                          // deltaX 60, fractionCovered is 0.85, and the row snaps back in 37 ms.
                          if (deltaXAbs > v.getWidth() / 4)
                          {
                        	  fractionCovered = deltaXAbs / v.getWidth();
                              endX = deltaX < 0 ? -v.getWidth() : v.getWidth();
                              endAlpha = 0;
                              remove = true;
                          } 
                          else 
                          {
                              fractionCovered = 1 - (deltaXAbs / v.getWidth());
                              endX = 0;
                              endAlpha = 1;
                              remove = false;
                          }
                          
                          long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
                          
                          v.animate().setDuration(duration).alpha(endAlpha).translationX(endX).withEndAction(new Runnable() 
                          {
                              @Override
                              public void run() 
                              {
                                  // The row view is reset before removal because ListView recycles
                                  // it for other items.
                                  v.setAlpha(1);
                                  v.setTranslationX(0);
                                  if (remove)
                                      animateRemoval(listView, v);
                                  else 
                                  {
                                      mSwiping = false;
                                      listView.setEnabled(true);
                                  }
                              }
                          });
                    }
                    mItemPressed = false;
                break;
              }
              case MotionEvent.ACTION_MOVE: 
              {
                    // The horizontal distance from the down point drives both the offset and the
                    // fade. Alpha reaches 0 when the row has moved its own full width.
                    float x = event.getX() + v.getTranslationX();
                    float deltaX = x - mDownX;
                    float deltaXAbs = Math.abs(deltaX);
                    
                    // Once movement exceeds the slop, the list is told not to intercept further
                    // events. This stops vertical scrolling from taking over the gesture.
                    if (!mSwiping && deltaXAbs > mSwipeSlop)
                    {
                        mSwiping = true;
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                    if (mSwiping)
                    {
                        v.setTranslationX((x - mDownX));
                        v.setAlpha(1 - deltaXAbs / v.getWidth());
                    }
                	break;
                }
              default:
            	return false;
          }
          
          return true;
      }
  };
  
  /**
   * mDownX is the x of the down event in row coordinates. mSwiping stays true from the moment slop
   * is exceeded until the snap-back or removal animations end. mItemPressed holds a row for one
   * gesture, from down to up or cancel.
   */
  private float mDownX;
  boolean mSwiping = false;
  boolean mItemPressed = false;
  /**
   * Maps adapter item id to row top before a removal. animateRemoval fills it, reads it on the
   * next pre-draw and then clears it.
   */
  HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

  // Removes a row and animates the remaining rows into their new places
  private void animateRemoval(final ListView listview, View viewToRemove)
  {
      // Records where every other visible row sits now, keyed by item id, before the adapter
      // shifts positions.
      int firstVisiblePosition = listview.getFirstVisiblePosition();
      
      for(int i = 0; i < listview.getChildCount(); ++i) 
      {
          View child = listview.getChildAt(i);
          if (child != viewToRemove)
          {
              int position = firstVisiblePosition + i;
              long itemId = adapter.getItemId(position);
              mItemIdTopMap.put(itemId, child.getTop());
          }
      }
      // The service receives the same position that is removed here, so both queues stay in step.
      int position = listView.getPositionForView(viewToRemove);
      adapter.remove(adapter.getItem(position));
      
      Intent in=new Intent(context, AudioPlaybackService.class);
      in.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
      in.putExtra("position", position);
      context.startService(in);

      final ViewTreeObserver observer = listview.getViewTreeObserver();
      observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
      {
          public boolean onPreDraw()
          {
              // The listener removes itself, so the slide-in setup runs on one frame only.
              observer.removeOnPreDrawListener(this);
              boolean firstAnimation = true;
              int firstVisiblePosition = listview.getFirstVisiblePosition();
              
              // Rows are matched by adapter item id. The slide therefore lines up only if the
              // adapter's ids stay with their items when positions shift.
              for (int i = 0; i < listview.getChildCount(); ++i) 
              {
                  final View child = listview.getChildAt(i);
                  int position = firstVisiblePosition + i;
                  long itemId = adapter.getItemId(position);
                  Integer startTop = mItemIdTopMap.get(itemId);
                  int top = child.getTop();
                  if (startTop != null) 
                  {
                      // The Integer is unboxed, so this compares pixel values and not object
                      // references.
                      if (startTop != top)
                      {
                          int delta = startTop - top;
                          child.setTranslationY(delta);
                          child.animate().setDuration(MOVE_DURATION).translationY(0);
                          if (firstAnimation)
                          {
                              child.animate().withEndAction(new Runnable() 
                              {
                            	  @Override
                                  public void run() 
                            	  {
                                      mSwiping = false;
                                      listView.setEnabled(true);
                                  }
                              });
                              firstAnimation = false;
                          }
                      }
                  } else
                  {
                      // Rows with no recorded top have just scrolled into view. They start one row
                      // height plus divider away: below for i > 0, above for the first child. For
                      // example, height 100 and divider 2 give an upward slide of 102 pixels.
                      int childHeight = child.getHeight() + listview.getDividerHeight();
                      startTop = top + (i > 0 ? childHeight : -childHeight);
                      int delta = startTop - top;
                      child.setTranslationY(delta);
                      child.animate().setDuration(MOVE_DURATION).translationY(0);
                      if (firstAnimation) 
                      {
                          child.animate().withEndAction(new Runnable() 
                          {
                        	  @Override
                              public void run() 
                        	  {
                                  mSwiping = false;
                                  listView.setEnabled(true);
                              }
                          });
                          firstAnimation = false;
                      }
                  }
              }
              // Returning true lets this frame draw with the rows at their offset starting points,
              // from which they animate to zero.
              mItemIdTopMap.clear();
              return true;
          }
      });
  }
  
  /**
   * Deletes the snapshotted track from the user's music. On success, it tells the service the
   * track is no longer added, shows a toast and refreshes the add item.
   */
  class RemoveFromAudios extends AsyncTask<Object, Void, Void>
  {
	  boolean success = true;
	  Audio au;
	  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  // Snapshot taken on the main thread, so the network call and toast refer to the track
		  // that was current when the user confirmed.
		  au = audio;
	  }
	  
	  @Override
	  protected Void doInBackground(Object... params) 
      {
         try
         {
			 api.deleteAudio(au.aid, au.owner_id);
         }
         catch(Exception e)
         {
        	success = false;	
        	helper.WriteError("Can't get audios. " + e.getMessage());
         }
		return null;
	  }
	  @Override
	  protected void onPostExecute(Void result)
	  {
		  super.onPostExecute(result);
		  
			try
			{
				if(success)
				{
					Intent in = new Intent(getActivity(), AudioPlaybackService.class);
					in.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
					in.putExtra("aid", au.aid);
					in.putExtra("state", false);
					getActivity().startService(in);

					String text = String.format(getString(R.string.audio_removed), au.artist + " - " + au.title);
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
					
					checkIfAudioAdded();
				}
			}catch(Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
	  }
  }
  
  /**
   * Adds the snapshotted track to the user's music. On success, it sends the service the old and
   * new aid and refreshes the add item.
   */
  class AddToMyAudios extends AsyncTask<Object, Void, Void>
  {
	  boolean success = true;
	  Audio au;
	  Long newAid;
	  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  au = audio;
	  }
	  
	  @Override
	  protected Void doInBackground(Object... params) 
      {
         try
         {
			newAid = api.addAudio(au.aid, au.owner_id, null);
         }
         catch(Exception e)
         {
        	success = false;	
        	helper.WriteError("Can't get audios. " + e.getMessage());
         }
		return null;
	  }
	  @Override
	  protected void onPostExecute(Void result)
	  {
		  super.onPostExecute(result);
		  
			try
			{
				if(success)
				{
					Intent in = new Intent(getActivity(), AudioPlaybackService.class);
					in.setAction("com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE");
					in.putExtra("aid", au.aid);
					in.putExtra("new_aid", newAid);
					in.putExtra("state", true);
					getActivity().startService(in);
					
					// If the same track is still showing, it is re-pointed at the user's new copy,
					// so checkIfAudioAdded now offers "delete". For example, aid 42 of another
					// owner becomes newAid, owned by Account.user_id.
					if(au.aid==audio.aid)
					{
						audio.owner_id=Account.user_id;
						audio.aid=newAid;
					}
					
					String text = String.format(getString(R.string.audio_added), au.artist + " - " + au.title);
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
					
					checkIfAudioAdded();
				}
			}catch(Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
	  }
  }
  
  /**
   * Moves the snapshotted track into the album passed as params[0], then names both in a toast.
   */
  class AddToPlaylist extends AsyncTask<Object, Void, Void>
  {
	  boolean success = true;
	  Audio au;
	  AudioAlbum album;
	  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  au = audio;
	  }
	  
	  @Override
	  protected Void doInBackground(Object... params) 
      {
		 album = (AudioAlbum)params[0];
		 
         try
         {
			api.moveAudioToAlbum(au.aid, null, album.album_id);
         }
         catch(Exception e)
         {
        	success = false;	
        	helper.WriteError("Can't get audios. " + e.getMessage());
         }
		return null;
	  }
	  @Override
	  protected void onPostExecute(Void result)
	  {
		  super.onPostExecute(result);
		  
			try
			{
				if(success)
				{
					String text = String.format(getString(R.string.moved_to_album), au.artist + " - " + au.title, album.title);
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
	  }
  }
  
  /**
   * Loads the user's albums into the shared playlists field while a spinner shows, then opens the
   * chooser. If the load fails, the spinner closes and nothing else happens.
   */
  class GetPlaylists extends AsyncTask<Object, Void, Void>
  {
	  boolean success = true;
	  ProgressDialog dialog;
	  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  dialog = new ProgressDialog(getActivity());
		  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  dialog.setMessage(getString(R.string.plasewait));
		  dialog.show();
	  }
	  
	  @Override
	  protected Void doInBackground(Object... params) 
      {
         try
         {
			// The list is assigned on the background thread and read by showPlaylists on the main
			// thread after onPostExecute runs.
			playlists = api.getAudioAlbums(Account.user_id, 0, 100);
         }
         catch(Exception e)
         {
        	success = false;	
        	helper.WriteError("Can't get audios. " + e.getMessage());
         }
		return null;
	  }
	  @Override
	  protected void onPostExecute(Void result)
	  {
		  super.onPostExecute(result);
			try
			{
				dialog.cancel();
				if(success)
				{
					showPlaylists();
				}
			}catch(Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
	  }
  }
  
  /**
   * Creates an album with the entered title and moves the track into it. It succeeds only if the
   * move call returns "1"; any other reply means no toast.
   */
  class CreatePlaylist extends AsyncTask<Object, Void, Void>
  {
	  boolean success = true;
	  ProgressDialog dialog;
	  String title;
	  Audio au;
	  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
		  dialog = new ProgressDialog(getActivity());
		  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  dialog.setMessage(getString(R.string.plasewait));
		  dialog.show();
	  }
	  
	  @Override
	  protected Void doInBackground(Object... params) 
      {
		 au = (Audio)params[0];
		 title = (String)params[1];
		 
         try
         {
			long id = api.createAudioAlbum(title, null);
			success=api.moveAudioToAlbum(au.aid, null, id).equals("1");
         }
         catch(Exception e)
         {
        	success = false;	
        	helper.WriteError("Can't get audios. " + e.getMessage());
         }
		return null;
	  }
	  @Override
	  protected void onPostExecute(Void result)
	  {
		  super.onPostExecute(result);
		  
			try
			{
				dialog.cancel();
				if(success)
				{
					String text = String.format(getString(R.string.moved_to_album), au.artist + " - " + au.title, title);
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				
				}
			}catch(Exception e)
			{
				helper.WriteError("Can't set audios. " + e.getMessage());
			}
	  }
  }
  
  /**
   * Sends the message text to the user or chat id, both taken from the picker result, with
   * mPickedAudio attached.
   */
  class SendMessage extends AsyncTask<Object, Void, Void>
  {
	  String message;
	  Long uid;
	  Long chat_id;
	  Boolean success=true;
  
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();
	  }
	 
	 @Override
	 protected Void doInBackground(Object... params) 
	 {
		 message=(String)params[0];
		 uid=(Long)params[1];
		 chat_id=(Long)params[2];
		 
		 try
		 {
			 ArrayList<String> attach = new ArrayList<String>();
			 
			 // The attachment string joins the owner id and aid. For example, owner 5 and aid 42
			 // give "audio5_42".
			 attach.add("audio" + String.valueOf(mPickedAudio.owner_id) + "_" + String.valueOf(mPickedAudio.aid));
			 
			 api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
		 }catch(Exception e)
		 {
			 helper.WriteError("Can't send message. " + e.getMessage());
			 success = false;
		 }
		 return null;
	 }
	 
	 @Override
 	 protected void onPostExecute(Void result)
	 {
  		 super.onPostExecute(result);
  		 try
  		 {
	  		 if(success)
	  		 	Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
  		 }catch(Exception e)
  		 {
  			 helper.WriteDebug("lol");
  		 }
	 }
  }
   
}
