/*
 * A started background service that plays a shared audio queue through one MediaPlayer and reports
 * its state through broadcasts and an ongoing foreground notification. Callers send intents whose
 * action strings onStartCommand dispatches to queue edits, track navigation, play/pause, seek and
 * settings changes. startNewTrack is the central path: it replaces the player, picks a cached file
 * or the track URL, prepares asynchronously and starts only if no newer track was requested
 * meanwhile, while tracks without a URL first go through a background search that fills one in and
 * restarts the same position. Timers drive side work such as a delayed cover lookup, a delayed
 * stream-status call, a one-second scrobble countdown and a shutdown after three idle minutes.
 * While shuffled, original_queue holds the unshuffled order, so every queue edit must also be
 * applied to it.
 */
package com.quavoto.inhaler;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quavoto.inhaler.LastfmApi.Album;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlaybackService extends Service implements MusicFocusable{
	/**
	 * Static playback flag, set true once a prepared track starts or playback resumes and false in
	 * forceQuit; it decides whether the notification is reposted, whether the idle timer may run,
	 * and whether added items are appended or start a new queue.
	 */
	public static boolean active = false;
	
	public final static String ACTION_NEW_QUEUE = "com.quavoto.inhaler.music.action.NEWQUEUE";
	public final static String ACTION_ADD_ITEM = "com.quavoto.inhaler.music.action.ADDITEM";
    public final static String ACTION_ADD_MULTIPLE_ITEMS = "com.quavoto.inhaler.music.action.ADDMULTIPLEITEMS";
	public final static String ACTION_CHANGE_SEEK_POSITION = "com.quavoto.inhaler.music.action.CHANGESEEKPOS";
    public final static String ACTION_UPDATE_UI = "com.quavoto.inhaler.music.action.UPDATEUI";
	public final static String ACTION_NEXT = "com.quavoto.inhaler.music.action.NEXT";
	public final static String ACTION_PREVIOUS = "com.quavoto.inhaler.music.action.PREVIOUS";
	public final static String ACTION_PLAY_PAUSE = "com.quavoto.inhaler.music.action.PLAY_PAUSE";
    public final static String ACTION_PLAY = "com.quavoto.inhaler.music.action.PLAY";
    public final static String ACTION_PAUSE = "com.quavoto.inhaler.music.action.PAUSE";
	public final static String ACTION_REQUEST_QUEUE = "com.quavoto.inhaler.music.action.REQUESTQUEUE";
	public final static String ACTION_NEW_SELECTION = "com.quavoto.inhaler.music.action.NEWSELECTION";
	public final static String ACTION_PREPARE_UI_FOR_NEW_TRACK = "com.quavoto.inhaler.music.action.PREPAREUI";
	public final static String ACTION_ENTER_PLAYER = "com.quavoto.inhaler.music.action.ENTERPLAYER";
	public final static String ACTION_QUIT_PLAYER = "com.quavoto.inhaler.music.action.QUITPLAYER";
	public final static String ACTION_OPEN_LOAD_COVER = "com.quavoto.inhaler.music.action.LOADCOVER";
	public final static String ACTION_CHANGE_ITEM_POSITION = "com.quavoto.inhaler.music.action.CHANGEITEMPOSITION";
	public final static String ACTION_REMOVE_ITEM = "com.quavoto.inhaler.music.action.REMOVEITEM";
    public final static String ACTION_BUFFER_STATE_CHANGED = "com.quavoto.inhaler.music.action.BUFFERSTATECHANGED";
	public final static String ACTION_CHANGE_AUDIO_ADD_STATE = "com.quavoto.inhaler.music.action.CHANGEAUDIOADDSTATE";
    public final static String ACTION_SET_SCROBBLING_ENABLED = "com.quavoto.inhaler.music.action.ENABLESCROBBLING";
    public final static String ACTION_SET_SCROBBLING_DISABLED = "com.quavoto.inhaler.music.action.DISABLESCROBBLING";
	public final static String ACTION_TOGGLE_SHUFFLE = "com.quavoto.inhaler.music.action.TOGGLESHUFFLE";
	public final static String ACTION_TOGGLE_REPEAT = "com.quavoto.inhaler.music.action.TOGGLEREPEAT";
	public final static String ACTION_FORCE_QUIT = "com.quavoto.inhaler.music.action.FORCEQUIT";
	public final static String ACTION_OPEN_PLAYER = "com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER";
    public final static String ACTION_STOP = "com.quavoto.inhaler.music.action.STOP";
    public final static String ACTION_UPDATE_STREAM_SETTINGS = "com.quavoto.inhaler.music.action.UPDATE_STREAM_SETTINGS";
    public final static String BROADCAST = "com.quavoto.inhaler.music.broadcast";
    
	public final static String DEFAULT_COVER = "default";
	
    public static final String BROADCAST_ACTION_UPDATE_UI = "com.quavoto.inhaler.music.broadcast.updateui";
    public static final String BROADCAST_ACTION_BUFFERING_UPDATE_UI = "com.quavoto.inhaler.music.broadcast.buffupdateui";

    Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Static queue shared by the whole process, indexed by currentPlayingPosition; it stays null
     * until a queue arrives, and onStartCommand stops the service while it is null.
     */
    public static ArrayList<Audio> queue;
    /**
     * Holds the unshuffled order only while shuffled is true; toggleShuffle copies queue into it
     * when shuffling and copies it back when unshuffling.
     */
    public static ArrayList<Audio> original_queue = new ArrayList<Audio>();
    boolean shuffled = false;
    /**
     * Repeat mode persisted under "repeat": 0 stops after the last track, 1 replays the current
     * track on completion, 2 wraps from the last track back to position 0 (see playNext).
     */
    int repeat = 0;
    SharedPreferences.Editor editor;
    /**
     * Becomes true once a 100 percent buffering update has been broadcast, which stops further
     * buffering broadcasts until startNewTrack resets it for the next track.
     */
    boolean mBufferingComplete = false;
    int currentPlayingPosition = 0;
    /**
     * True only after the current player's prepared callback ran; resetMediaPlayback uses it to
     * choose where to release the player, and the completion listener ignores completions while it
     * is false.
     */
    boolean prepared = false;
    /**
     * False between MEDIA_INFO_BUFFERING_START and BUFFERING_END, so setPlayPause treats a player
     * that reports playing but is stalled on buffering as paused and calls startPlayback rather
     * than pausePlayback.
     */
    boolean buffIsPlaying = false;
    CoverArtsDBHelper mCoverArtsDBHelper;
    MusicCacheDBHelper dBhelper;
    /**
     * Idle-shutdown timer (executeTimer); mGetCoverTimer, mStreamTimer and mScrobbleTimer below
     * each hold at most one pending job, since their schedulers cancel any previous instance
     * first.
     */
    Timer timer;
    Timer mGetCoverTimer;
    Timer mStreamTimer;
    Timer mScrobbleTimer;
    boolean mScrobbleEnabled = false;
    /**
     * Last buffering percentage reported by the player, reset to 0 per track and sent to the UI as
     * "bufpos".
     */
    int bufPos = 0;
    /**
     * Seeded from the "intro_vk_music_base" preference and set to true in memory the first time
     * the alert is shown, so the dialog opens at most once per service instance.
     */
    boolean mIntroVKMusicBaseIsUsing = false;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Notification mNotification = null;
    Thread mPlayerPrepareThread;
    /**
     * Generation number incremented on every startNewTrack; each prepared callback captures the
     * value current at its start and only starts playback if it still matches.
     */
    int mStrangeCounter = 0;
    Api api;
    com.quavoto.inhaler.LastfmApi.Api lastFmApi;
    /**
     * Ids parsed from the "audio_stream_list1" preference; when the list is non-empty, each
     * started or repeated track triggers a StreamAudio call with these ids.
     */
    ArrayList<Long> mStreamList;
    com.quavoto.inhaler.Proxy.StreamProxy proxy;
    String access_token;
    AudioHelper audioHelper;
    RemoteControlClientCompat mRemoteControlClientCompat;
    AppWidgetManager mManager;
    RemoteViews mSmallRemoteViews;
    RemoteViews mBigRemoteViews;
    AudioManager mAudioManager;
    AudioFocusHelper mAudioFocusHelper		= null;
	/**
	 * Focus state is only changed through the two methods below and the MusicFocusable callbacks,
	 * and it starts as NoFocusNoDuck until a request succeeds.
	 */
	AudioFocus  mAudioFocus					= AudioFocus.NoFocusNoDuck;
	enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }
    /**
     * Abandons focus only when it is currently held, and marks it lost only if the helper reports
     * that abandoning succeeded.
     */
    void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }
    /**
     * Repeated calls while Focused do nothing; the state becomes Focused only when the helper
     * reports that the request succeeded.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }
    ComponentName mMediaButtonReceiverComponent;
    BroadcastReceiver mTelephonyReceiver;
    MyPhoneStateListener mPhoneListener;
    public final static float DUCK_VOLUME = 0.1f;
	@Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
    }
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // Any loss records whether ducking is allowed, but only a loss that cannot duck pauses
        // playback.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        if (!canDuck) {
            pausePlayback();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Kept as a field so anonymous callbacks and the AsyncTasks can reach the service as a
        // Context.
        context = this;
        mManager = AppWidgetManager.getInstance(context);
        dBhelper = new MusicCacheDBHelper(this);
        audioHelper = new AudioHelper(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Repeat, shuffle and scrobbling state are restored from preferences, so they survive
        // service restarts; scrobbling defaults to enabled.
        repeat = prefs.getInt("repeat", 0);
        shuffled = prefs.getBoolean("shuffle", false);
        mScrobbleEnabled = prefs.getBoolean("scrobble_state", true);
        loadStreamList();
        mIntroVKMusicBaseIsUsing = prefs.getBoolean("intro_vk_music_base", false);
        mCoverArtsDBHelper = new CoverArtsDBHelper(this);
        // The phone-state listener is created lazily on the first phone-state broadcast and then
        // registered with the TelephonyManager; later broadcasts re-register the same listener
        // object.
        mTelephonyReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (mPhoneListener == null){
					mPhoneListener = new MyPhoneStateListener();
				}
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(mPhoneListener,PhoneStateListener.LISTEN_CALL_STATE); 
			}	
		};
		// Unregistered in onDestroy together with the phone listener.
		registerReceiver(mTelephonyReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	    
		mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        // Focus is requested at creation and again whenever a track starts or playback resumes.
        tryToGetAudioFocus();
        lastFmApi = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY, this, null);
    }
    /**
     * Only CALL_STATE_RINGING is handled: an incoming call pauses playback, and nothing resumes it
     * when the call ends.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
    	@Override
    	public void onCallStateChanged(int state, String incomingNumber) {
    	   
    	    switch (state) {
    	    case TelephonyManager.CALL_STATE_RINGING:
    	        pausePlayback();
    	        helper.WriteInfo("AudioPlaybackService: incoming call");
    	        break;
    	    default:
    	        break;
    	    }
    	}
    	
    }
    /**
     * Every button PendingIntent targets this service with its own action, so a tap re-enters
     * onStartCommand; they share request code 0 with FLAG_UPDATE_CURRENT yet stay distinct because
     * their actions differ.
     */
    public void initNotification(){
        Intent mPlayPauseIntent = new Intent(context,
                AudioPlaybackService.class);
        mPlayPauseIntent.setAction(AudioPlaybackService.ACTION_PLAY_PAUSE);
        PendingIntent mPlayPausePendingIntent = PendingIntent.getService(context, 0,
                mPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent mNextIntent = new Intent(context,
                AudioPlaybackService.class);
        mNextIntent.setAction(AudioPlaybackService.ACTION_NEXT);
        PendingIntent mNextPendingIntent = PendingIntent.getService(context, 0,
                mNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent closeIntent = new Intent(context,
                AudioPlaybackService.class);
        closeIntent.setAction(AudioPlaybackService.ACTION_FORCE_QUIT);
        PendingIntent closePendingIntent = PendingIntent.getService(context, 0,
        		closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent prevIntent = new Intent(context,
                AudioPlaybackService.class);
        prevIntent.setAction(AudioPlaybackService.ACTION_PREVIOUS);
        PendingIntent prevPendingIntent = PendingIntent.getService(context, 0,
                prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The small layout gets play, next and close buttons; only the big layout also gets a
        // previous button.
        mSmallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.player_notification_normal);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.play, mPlayPausePendingIntent);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.next, mNextPendingIntent);
        mSmallRemoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);
        mBigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.player_notification_big);
        mBigRemoteViews.setOnClickPendingIntent(R.id.play, mPlayPausePendingIntent);
        mBigRemoteViews.setOnClickPendingIntent(R.id.next, mNextPendingIntent);
        mBigRemoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);
        mBigRemoteViews.setOnClickPendingIntent(R.id.prev, prevPendingIntent);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_stat_hardware_headphones);
        // The notification built here carries only the small icon; showNotification fills in text,
        // play/pause icon and cover before each startForeground.
        mNotification = mBuilder.build();
        mNotification.contentView = mSmallRemoteViews;
        Intent mOpenPlayerIntent = new Intent(context,
                AudioPlaybackService.class);
        mOpenPlayerIntent.setAction(ACTION_OPEN_PLAYER);
        PendingIntent openPlayerPendingIntent = PendingIntent.getService(context, 0,
        		mOpenPlayerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = openPlayerPendingIntent;
        // ICE_CREAM_SANDWICH_MR1 is API 15, so the expanded layout is attached from API 16 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mNotification.bigContentView = mBigRemoteViews;
        }
        // Ongoing and no-clear keep the notification from being swiped away; it is removed only by
        // stopForeground in forceQuit.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
    }
    /**
     * Called on the search path of startNewTrack, i.e. when a queued track has no URL yet.
     */
    public void showVKMusicBaseUsageAlert(){
    	if (!mIntroVKMusicBaseIsUsing){
    		mIntroVKMusicBaseIsUsing = true;
    		Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(this, ServiceDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "music_base_usage");
            startActivity(intent);
    	}
    }
    /**
     * Runs a countdown that ticks once a second starting immediately: when mScrobbleIncrement
     * reaches 5 a now-playing update is sent, and when mScrobbleTime hits 0 or the increment
     * reaches 240 the track is scrobbled and the task stops. Example: a 200 s track gives 100 s,
     * so now-playing goes out at tick 5 and the scrobble at tick 100; a 600 s track gives 300 s,
     * but the scrobble fires at tick 240. startPlayback passes the remaining values back in, so a
     * pause resumes the countdown rather than restarting it.
     */
    private void executeScrobbleTimer(final int timeBeforeScrobbling, final int increment, final Audio audio){
    	helper.WriteError("starting scrobble timer " + String.valueOf(timeBeforeScrobbling));
		if (mScrobbleTimer != null){
			mScrobbleTimer.cancel();
			mScrobbleTimer = null;
		}
    	// A finished countdown leaves mScrobbleTime at 0 or the increment at 240, so resuming
    	// after it creates no timer and the track is not scrobbled twice.
    	if (timeBeforeScrobbling > 0 && increment < 240){
    		mScrobbleTimer = new Timer();
    		mScrobbleTime = timeBeforeScrobbling;
    		mScrobbleIncrement = increment;
    		mScrobbleTimer.scheduleAtFixedRate(new TimerTask() {                 
	             @Override
	             public void run() { 
	            	 mScrobbleTime--;
	            	 mScrobbleIncrement++;
	            	 // Exactly equal to 5, so a countdown resumed with an increment already past 5
	            	 // does not send now-playing again.
	            	 if (mScrobbleIncrement == 5 && mScrobbleEnabled){
	            		 new SetNowPlaying().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio);
 	            	 }
	            	 if (mScrobbleTime == 0 || mScrobbleIncrement == 240){
	            		 helper.WriteError("executing timer");
	            		 if (mScrobbleEnabled){
	            			 new ScrobbleTrack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio);	
	            		 }
	            		 // Cancels this task so the scrobble is sent once per countdown.
	            		 cancel();
	            	 }
	             }
	         },0,1000);
    	}
    }
    /**
     * Delays the stream-status call by 2 seconds and cancels any earlier pending one, so rapid
     * skipping only reports the track that is still current after the delay.
     */
    private void executeStreamTimer(final Audio audio){
    	if (mStreamTimer != null){
    		mStreamTimer.cancel();
			mStreamTimer = null;
    	}
    	mStreamTimer = new Timer();
    	mStreamTimer.schedule(new TimerTask() {                 
            @Override
            public void run() {
           	 new StreamAudio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio);
            }
        },2000);
    }
    /**
     * Parses a comma-separated id list, skipping entries that fail to parse; for example
     * "12,abc,34" yields [12, 34], and a missing preference leaves the list empty.
     */
    private void loadStreamList(){
    	mStreamList = new ArrayList<Long>();
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String convertedString = sharedPreferences.getString("audio_stream_list1", null);
        if (convertedString != null){
			List<String> result_array = Arrays.asList(convertedString.split(","));
	        if (result_array != null){
	        	for (int i = 0; i < result_array.size(); i++){
	        		try{
		        		long audio_id = Long.parseLong(result_array.get(i));
		        		mStreamList.add(audio_id);
	        		}  catch (Exception e) {}
	        	}
	        }
        }
    }
    /**
     * Stops the countdown but keeps mScrobbleTime and mScrobbleIncrement, which startPlayback uses
     * to resume.
     */
    private void stopScrobbleTimer(){
        if (mScrobbleTimer != null){
    		mScrobbleTimer.cancel();
    		mScrobbleTimer = null;
            helper.WriteError("stopping scrobble timer");
    	}
    }
    /**
     * Idle shutdown: after 180000 ms (3 minutes) the service quits if the player is still not
     * playing and active is still true; startPlayback and ACTION_ENTER_PLAYER cancel it through
     * stopTimer.
     */
    private void executeTimer(){
    	if (timer != null){
    		timer.cancel();
    		timer = null;
    	}
    	timer = new Timer();
    	timer.schedule(new TimerTask() {                 
             @Override
             public void run() {
            	 try {
            		 if (mediaPlayer != null && active && !mediaPlayer.isPlaying()){
            			 forceQuit();
            		 }
            	 } catch (IllegalStateException e) {
            		 helper.WriteError("AudioPlaybackService: " + e.getMessage());
            	 }
             }
         },180000);

    }
    private void stopTimer(){
    	if (timer != null){
    		timer.cancel();
    		timer = null;
    	}
    }
    
    /**
     * Schedules a cover lookup 2 seconds after a track starts and cancels any earlier pending one.
     * Setting image_url to "default" before the task runs marks the lookup as started, and
     * clearing mGetCoverTimer afterwards lets requestGetCover see that nothing is pending.
     */
    private void executeCoverTimer(final Audio audio){
    	if (mGetCoverTimer != null){
    		mGetCoverTimer.cancel();
			mGetCoverTimer = null;
    	}
    	mGetCoverTimer = new Timer();
    	mGetCoverTimer.schedule(new TimerTask() {                 
            @Override
            public void run() {
            	audio.image_url = "default";
           	 	new GetCoversTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio);
           	 	mGetCoverTimer = null;
            }
        }, 2000);
    }
	/**
	 * Full shutdown: clears active before broadcasting so sendBroadcastUpdateUI does not repost
	 * the notification, stops and releases the player with errors ignored whatever its state, then
	 * removes the foreground notification and stops the service.
	 */
	private void forceQuit(){
		if (mScrobbleTimer != null){
			mScrobbleTimer.cancel();
		}
		helper.WriteError("AudioPlaybackService: quit");
		active = false;
		sendBroadcastUpdateUI();
		try {
			mediaPlayer.stop();
		} catch (Exception e) {}
		try {
			mediaPlayer.release();
		} catch (Exception e) {}
		stopForeground(true);
		stopSelf();
    }
    /**
     * Builds the search query from artist and title: lower-cased, known version suffixes dropped
     * and brackets removed; for example "Artist Song (Album Version)" becomes "artist song " with
     * a trailing space.
     */
    public static String getSearchStr(String original){
		return original.toLowerCase()
	    .replace("(album version)", "")
	    .replace("(main version)", "")
	    .replace("(", "")
	    .replace(")", "");
    }
    /**
     * Normalizes text into a comparison key by lower-casing and removing spaces and the listed
     * punctuation; for example "AC/DC - T.N.T." becomes "acdctnt". Used for search matching and as
     * the cover-cache key.
     */
    public static String getSpecialString(String original){
		return original.toLowerCase()
			.replace(" ", "")
	        .replace("(", "")
	        .replace(")", "")
	        .replace(".", "")
	        .replace("'", "")
	        .replace(",", "")
	        .replace(":", "")
	        .replace("-", "")
	        .replace("@", "")
	        .replace("?", "")
	        .replace(";", "")
	        .replace("/", "");
	}
    /**
     * Replaces the queue from the intent and starts the requested position; if shuffle was on, the
     * flag is cleared and toggleShuffle runs again so the new list is shuffled and
     * currentPlayingPosition is moved to where the playing track landed.
     */
    public void newQueue(Intent intent){
    	helper.WriteInfo("AudioPlaybackService: new queue");
    	queue = intent.getParcelableArrayListExtra("audio_array_list");
    	int pos = intent.getIntExtra("position", 0);
		startNewTrack(pos);
		if (shuffled){
			shuffled = false;			
			toggleShuffle();
		}
    }
    /**
     * Shuffles or restores the order while keeping the playing track: its aid is read first and,
     * after reordering, the first entry with that aid becomes currentPlayingPosition. Restoring
     * replaces queue with original_queue wholesale, so the two lists must have been kept in step
     * by earlier edits.
     */
    public void toggleShuffle(){
    	if (queue != null && queue.size() > 0){
    		long id = queue.get(currentPlayingPosition).aid;
        	if (!shuffled){
        		original_queue.clear();
        		original_queue.addAll(queue);
        		Collections.shuffle(queue);
        		shuffled = true;
        	}
        	else{
        		queue.clear();
        		queue.addAll(original_queue);
        		shuffled = false;
        	}
        	for (int i = 0; i < queue.size(); i++){
        		if (queue.get(i).aid == id){
        			currentPlayingPosition = i;
        			break;
        		}
        	}
    		editor.putBoolean("shuffle", shuffled);
    		editor.commit();
        	sendBroadcastQueue();
    	}
    }
    /**
     * Cycles the mode 0 -> 1 -> 2 -> 0, tells the UI, then persists the new value.
     */
    public void toggleRepeat(){
    	switch (repeat){
    	case 0:
    		repeat = 1;
    		break;
    	case 1:
    		repeat = 2;
    		break;
    	case 2:
    		repeat = 0;
    		break;
    	}
    	sendBroadcastUpdateUI();
    	editor.putInt("repeat", repeat);
		editor.commit();
    }
    /**
     * Sends the full player state only when Counter.ACTIVITIES_COUNT is above 0, and refreshes the
     * notification only while active; both require a player and a valid current entry, and
     * exceptions from querying the player are caught so a bad player state cannot break the
     * caller.
     */
    public void sendBroadcastUpdateUI(){
    	Audio audio = null;
    	if (queue != null && currentPlayingPosition < queue.size()){
    		audio = queue.get(currentPlayingPosition);
    	}
    	try {
    		if (Counter.ACTIVITIES_COUNT > 0){
        		if (mediaPlayer != null && audio != null){
        			Intent broadcastIntent = new Intent(BROADCAST);
        			broadcastIntent.putExtra("action", BROADCAST_ACTION_UPDATE_UI);
        			broadcastIntent.putExtra("audio", audio);
        			broadcastIntent.putExtra("duration", mediaPlayer.getDuration());
        			broadcastIntent.putExtra("position", mediaPlayer.getCurrentPosition());
        			broadcastIntent.putExtra("queue_position", currentPlayingPosition);
        			broadcastIntent.putExtra("buffIsPlaying", buffIsPlaying);
        			broadcastIntent.putExtra("shuffled", shuffled);
        			broadcastIntent.putExtra("repeat", repeat);
        			broadcastIntent.putExtra("bufpos", bufPos);
        			broadcastIntent.putExtra("playerIsPlaying", mediaPlayer.isPlaying());
        	    	sendBroadcast(broadcastIntent);
        		}
    		}
		} catch (Exception e) {
			helper.WriteError("AudioPlaybackService: can not send broadcast. Action = sendBroadcastUpdateUI");
		}
    	try {
    		if (mediaPlayer != null && audio != null && active){
    			showNotification(audio, mediaPlayer.isPlaying());
    		}
		} catch (Exception e) {}
    	
    }
    /**
     * Creates the notification on first use, then updates title, artist and play/pause icon on
     * both layouts. A real cover URL is loaded asynchronously and its callback posts the
     * notification again with the bitmap; otherwise the default cover drawable is set. The
     * notification is posted immediately in either case, so text appears before the cover arrives.
     */
    public void showNotification(final Audio audio, final boolean isPlaying){
    	if (mNotification == null){
    		initNotification();
    	}
    	if (audio != null && mNotification != null){
            mSmallRemoteViews.setTextViewText(R.id.title, audio.title);
            mSmallRemoteViews.setTextViewText(R.id.artist, audio.artist);
            int play = R.drawable.ic_play_white;
            int pause = R.drawable.ic_pause;
            // KITKAT is API 19, so the av_ icons are used from API 20 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            	play = R.drawable.av_play;
            	pause = R.drawable.av_pause;
            }
            mSmallRemoteViews.setImageViewResource(R.id.play,
                    isPlaying ? pause : play);
            mBigRemoteViews.setTextViewText(R.id.title, audio.title);
            mBigRemoteViews.setTextViewText(R.id.artist, audio.artist);
            mBigRemoteViews.setImageViewResource(R.id.play,
                    isPlaying ? pause : play);
            if (audio.small_image_url != null && !DEFAULT_COVER.equals(audio.small_image_url)){
            	try {
					imageLoader.loadImage(audio.small_image_url, new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mSmallRemoteViews.setImageViewBitmap(R.id.cover, loadedImage);
							mBigRemoteViews.setImageViewBitmap(R.id.cover, loadedImage);
					        startForeground(Const.NOTIFICATION_ID_AUDIO_PLAYER,
		                            mNotification);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
				} catch (Exception e) {}
            }
            else{
                mSmallRemoteViews.setImageViewResource(R.id.cover, R.drawable.dafault_cover_small);
                mBigRemoteViews.setImageViewResource(R.id.cover, R.drawable.dafault_cover_small);
            }
            
            startForeground(Const.NOTIFICATION_ID_AUDIO_PLAYER,
                    mNotification);

    	}
    }
    /**
     * Sent before preparing the new player, so the UI and notification already show the new track
     * as playing while it buffers.
     */
    public void sendBroadcastPrepareUIForNewTrack(int pos){
		if (queue != null){
			Audio audio = queue.get(pos);
			Intent broadcastIntent = new Intent(BROADCAST);
			broadcastIntent.putExtra("action", ACTION_PREPARE_UI_FOR_NEW_TRACK);
			broadcastIntent.putExtra("audio", audio);
			broadcastIntent.putExtra("position", pos);
	    	sendBroadcast(broadcastIntent);
	    	showNotification(audio, true);
		}
    }
    /**
     * Sends the whole queue plus shuffle flag and current position so receivers can redraw the
     * list.
     */
    public void sendBroadcastQueue(){
    	Intent broadcastIntent = new Intent(BROADCAST);
    	broadcastIntent.putExtra("action", ACTION_REQUEST_QUEUE);
    	broadcastIntent.putParcelableArrayListExtra("queue", queue);
    	broadcastIntent.putExtra("shuffled", shuffled);
    	broadcastIntent.putExtra("queue_position", currentPlayingPosition);
    	sendBroadcast(broadcastIntent);
    }
    /**
     * The "position" extra is passed directly to MediaPlayer.seekTo, so it is in milliseconds; a
     * missing extra seeks to 0.
     */
    public void seekChanged(Intent intent){
    	if (mediaPlayer != null){
    		int pos = intent.getIntExtra("position", 0);
    		mediaPlayer.seekTo(pos);
    	}
    }
    /**
     * Listeners are cleared so that callbacks from the old player stop reaching this service. The
     * old player is released right away if it had been prepared, otherwise on a background
     * thread, and a new player is then always created.
     */
    void resetMediaPlayback(){
    	if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnCompletionListener(null);
            if (prepared){
                mediaPlayer.release();
                helper.WriteInfo("old MediaPlayer released manually");
            }
            else{
                final MediaPlayer oldPlayer = mediaPlayer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        oldPlayer.release();
                    }
                }).start();
            }
    	}
        // The new player gets only the buffering, info and completion listeners; the prepared
        // listener is attached per track in startNewTrack.
        initMediaPlayer();
    }
    /**
     * Switches playback to queue position pos: marks whether the track is cached, replaces the
     * player, updates UI, media buttons and remote control, then either prepares the source
     * asynchronously or, when the track has no URL, launches SearchTrack. Finally it starts the
     * scrobble countdown for tracks longer than 30.
     */
    public void startNewTrack(int pos){
    	mStrangeCounter++;
    	helper.WriteInfo("AudioPlaybackService: start new track");
        boolean cached = false;
        if (queue != null && pos < queue.size()){
        	Audio audio = queue.get(pos);
        	if (audio == null)
        		return;

        	// A track counts as cached when the cache database knows its aid and owner_id; the
        	// flag is stored on the queue entry and picks the local file as data source below.
        	if (dBhelper.exists(audio.aid, audio.owner_id)){
        		cached = true;
        		queue.get(pos).cached = true;
        	}
        	else{
        		queue.get(pos).cached = false;
        	}
        	resetMediaPlayback();
    		// Cleared so a completion or reset arriving before the new track is prepared is
    		// treated as coming from an unprepared player.
    		prepared = false;
            if (mediaPlayer != null){
		    	bufPos = 0;
		    	if (pos < 0)
		    		pos = 0;
            	sendBroadcastPrepareUIForNewTrack(pos);
            	// Media-button registration is repeated for every track, while the
            	// RemoteControlClient below is created and registered only once and then reused.
            	MediaButtonHelper.registerMediaButtonEventReceiverCompat(
                        mAudioManager, mMediaButtonReceiverComponent);
            	if (mRemoteControlClientCompat == null){
            		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    intent.setComponent(mMediaButtonReceiverComponent);
                    mRemoteControlClientCompat = new RemoteControlClientCompat(
                            PendingIntent.getBroadcast(this /*context*/,
                                    0 /*requestCode, ignored*/, intent /*intent*/, 0 /*flags*/));
                    RemoteControlHelper.registerRemoteControlClient(mAudioManager,
                    		mRemoteControlClientCompat);
            	}
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                mRemoteControlClientCompat.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP);
                updateRemoteControl(audio);
                // mNotification was created by showNotification in
                // sendBroadcastPrepareUIForNewTrack just above; a ticker is set only when
                // Counter.player_in_front is false.
                if (!Counter.player_in_front){
                    mNotification.tickerText = audio.artist + " - " + audio.title;
                }
                else{
                    mNotification.tickerText = null;
                }

            	if (audio.url != null){
	            	String proxyUrl = queue.get(pos).url;
                    try {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("content-type", "audio/mpeg");
					headers.put("accept-ranges", "bytes");
					headers.put("content-length", "32132132");
					headers.put("status", "206");
						// A cached track plays from the local file returned by
						// audioHelper.getCacheFolder, any other from its URL.
						if (cached)
                            mediaPlayer.setDataSource(context, Uri.fromFile(audioHelper.getCacheFolder(audio)));
                        else
                            mediaPlayer.setDataSource(context, Uri.parse(proxyUrl));
                        mBufferingComplete = false;
                        // Captured per call so the callback can tell whether it belongs to the
                        // latest startNewTrack. Example: a track started with counter 3 whose
                        // preparation ends after another startNewTrack raised the field to 4 is
                        // stopped and released instead of started.
                        final int counter = mStrangeCounter;
	            		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
		                    public void onPrepared(final MediaPlayer mp) { 
		                        helper.WriteInfo("Audio player prepared");
		                        if (counter == mStrangeCounter){
		                        	buffIsPlaying = true;
			                        mp.start();
			                        prepared = true;
			                        sendBroadcastUpdateUI();
			                        // active is set only once audio actually starts, which is what
			                        // lets notifications and the idle timer apply afterwards.
			                        active = true;
			                        tryToGetAudioFocus();
		                        }
		                        else{
		                        	// a newer track was started meanwhile, drop this stale player
		                        	mp.stop();
		                        	Thread mPlayerPrepareThread = new Thread(new Runnable() {
		                        		
		                    			@Override
		                    			public void run() {
		                    				mp.release();
		                    				helper.WriteInfo("old MediaPlayer released");
		                    			}
		                            });
		                        	mPlayerPrepareThread.start();
		                        }
		                    }
		                });
	            		mediaPlayer.prepareAsync();
                        // A null image_url means no lookup has happened for this entry;
                        // executeCoverTimer marks it before the lookup runs.
                        if (audio.image_url == null){
                            executeCoverTimer(audio);
                        }
                        if (mStreamList != null && mStreamList.size() > 0){
                            executeStreamTimer(audio);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        currentPlayingPosition = pos;
                        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        sendBroadcastUpdateUI();
                        showNotification(audio, false);
                    }
            	}
            	else{
            		// No URL yet: SearchTrack finds a matching track, and applyFoundTrack calls
            		// startNewTrack again for the same position, which then takes the URL branch.
            		showVKMusicBaseUsageAlert();
           		 	new SearchTrack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audio, pos);
            	}
            	// Set for both branches, so the position already points at a track that is still
            	// being searched for.
            	currentPlayingPosition = pos;
            }
        	// Scrobbling needs a Last.fm account and the enabled flag; the countdown is half the
        	// track's duration, for example 181 gives 90.
        	if (Account.mLastFMAccount != null && mScrobbleEnabled){
        		if (audio.duration > 30){
        			int sec = audio.duration / 2;
        			executeScrobbleTimer(sec, 0, audio);
        		}
        			
        	}
        }
    }
    /**
     * Remaining countdown and elapsed ticks, written by the timer thread and read by startPlayback
     * to resume after a pause.
     */
    int mScrobbleTime = 0;
    int mScrobbleIncrement = 0;
    /**
     * Starts a cover lookup for the current track when the UI asks for an update, but only if none
     * was done for it and none is pending; marking image_url with DEFAULT_COVER first keeps
     * repeated UI requests from starting duplicate lookups.
     */
    public void requestGetCover(){
        try {
            if (queue != null){
                Audio current = queue.get(currentPlayingPosition);
                if (current != null && current.image_url == null && mGetCoverTimer == null){
                    current.image_url = DEFAULT_COVER;
                    new GetCoversTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, current);
                }
            }
        } catch (Exception e) {}
    }
    /**
     * Pushes artist, title and duration to the remote control client; it must already exist, which
     * startNewTrack ensures before calling this.
     */
    public void updateRemoteControl(Audio audio){
        mRemoteControlClientCompat
                .editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, audio.artist)
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, audio.title)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, audio.artist)
                .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, audio.duration)
                .apply();

    }
    /**
     * A manual skip always advances and wraps from the last track to position 0 whatever the
     * repeat mode. On completion, repeat 1 replays the current track, otherwise playback advances,
     * and at the last track it wraps only with repeat 2; with repeat 0 it stops there. Example:
     * queue of 3 at position 2 finishing with repeat 0 starts nothing.
     */
    public void playNext(boolean manually){
    	helper.WriteInfo("AudioPlaybackService: play next");
        if (queue != null){
            if (manually){
            	if (currentPlayingPosition != queue.size() - 1){
            		startNewTrack(currentPlayingPosition + 1);
            	}
            	else{
        			startNewTrack(0);
            	}
            }
        	else{
        		if (repeat == 1){
        			// Repeat-one reuses the prepared player by seeking to 0 instead of restarting
        			// the track, so the stream and scrobble timers are restarted here by hand.
        			if (mediaPlayer != null){
        				mediaPlayer.seekTo(0);
        				mediaPlayer.start();
    					sendBroadcastUpdateUI();
    					Audio audio = queue.get(currentPlayingPosition);
    					if (mStreamList != null && mStreamList.size() > 0){
    						executeStreamTimer(audio);
    					}
    					if (Account.mLastFMAccount != null && mScrobbleEnabled){
    		        		if (audio.duration > 30){
    		        			int sec = audio.duration / 2;
    		        			executeScrobbleTimer(sec, 0, audio);
    		        		}
    		        			
    		        	}
        			}
        		}
        		else if (currentPlayingPosition != queue.size() - 1){
            		startNewTrack(currentPlayingPosition + 1);
                }
        		else if (repeat == 2){
            		startNewTrack(0);
            	}
            }
        }
    }
    /**
     * Moves back one position and wraps from position 0 to the last track.
     */
    public void playPrev(){
    	helper.WriteInfo("AudioPlaybackService: play prev");
    	if (currentPlayingPosition != 0){
    		startNewTrack(currentPlayingPosition - 1);
    	}
    	else{
    		if (queue != null){
	    		startNewTrack(queue.size() - 1);
    		}
    	}
    }
    public void setPlayPause(){
    	helper.WriteInfo("AudioPlaybackService: play/pause");
    	try {
    		if (mediaPlayer != null){
                // Pauses only when the player is playing and not stalled on buffering; in every
                // other state the call resumes.
                if (mediaPlayer.isPlaying() && buffIsPlaying) {
                	pausePlayback();
                }
                else{
                    startPlayback();
                } 		
    		}
		} catch (IllegalStateException e) {}
    }
    /**
     * After pausing, quit() may arm the idle shutdown timer, and the scrobble countdown is stopped
     * while its remaining time is kept for the next startPlayback.
     */
    public void pausePlayback(){
    	try {
    		if (mediaPlayer != null){
	    		mediaPlayer.pause();
    		}
    		quit();
            sendBroadcastUpdateUI();
            if (mRemoteControlClientCompat != null)
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            stopScrobbleTimer();
		} catch (Exception e) {
			helper.WriteError("AudioPlaybackService: " + e.getMessage());
		}
    	
    }
    /**
     * Cancels the idle shutdown first, then resumes the player and the saved scrobble countdown.
     */
    public void startPlayback(){
        stopTimer();
        tryToGetAudioFocus();
        active = true;
        if (mediaPlayer != null)
    		mediaPlayer.start();
        sendBroadcastUpdateUI();
        if (mRemoteControlClientCompat != null)
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        if (Account.mLastFMAccount != null && mScrobbleEnabled && queue != null){
            executeScrobbleTimer(mScrobbleTime, mScrobbleIncrement, queue.get(currentPlayingPosition));
        }
    }
    /**
     * Undoes the registrations made in onCreate and the focus request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();	
        unregisterReceiver(mTelephonyReceiver);
        if (mPhoneListener != null){
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        giveUpAudioFocus();
    }
    /**
     * Maps player buffering events to a broadcast with state 0 when buffering ended and 1 when it
     * started, keeping buffIsPlaying in step for setPlayPause.
     */
    public void onBufferStateChanged(int what) {
            Intent broadcastIntent = new Intent(BROADCAST);
            broadcastIntent.putExtra("action", ACTION_BUFFER_STATE_CHANGED);
        	if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
                buffIsPlaying = true;
                broadcastIntent.putExtra("state", 0);
        	}
        	else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
                buffIsPlaying = false;
                broadcastIntent.putExtra("state", 1);
        	}
            sendBroadcast(broadcastIntent);
    }
    /**
     * Sends progress only while Counter.player_in_front is true and only until 100 percent has
     * been sent once for the current track.
     */
    public void sendBroadcastUpdateBufferingUI(int percentage) {
        if (Counter.player_in_front){
            if (!mBufferingComplete){
                Intent broadcastIntent = new Intent(BROADCAST);
                broadcastIntent.putExtra("action", BROADCAST_ACTION_BUFFERING_UPDATE_UI);
                broadcastIntent.putExtra("percentage", percentage);
                if (mediaPlayer != null){
                    broadcastIntent.putExtra("position", mediaPlayer.getCurrentPosition());
                }
                sendBroadcast(broadcastIntent);
                if (percentage == 100){
                    mBufferingComplete = true;
                }
            }
        }
    }
    /**
     * Creates a fresh player on the music stream with listeners for buffering progress, buffering
     * start and end, and completion.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            	bufPos = percent;
                sendBroadcastUpdateBufferingUI(percent);
            }
        });
    	mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END ||
						what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onBufferStateChanged(what);
				}
				return false;
			}
		});
    	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
            public void onCompletion(MediaPlayer mp) { 
            	// Completion advances only for queues with more than one item and only if the
            	// player was prepared; a single-item queue just stops at its end.
            	if (queue != null && queue.size() != 1){
            		if (prepared){
            			playNext(false);
            		}
            	}
            }
		});
    }
    /**
     * Refreshes the API client when the account token changed, dispatches on the intent action,
     * and stops the service when the intent is null or no queue exists after the action ran.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	if (mediaPlayer == null){
    		initMediaPlayer();
    	}
    	if (Account.access_token != null){
    		// Compares references, so a new Api object is built whenever Account.access_token
    		// holds a different String object from the cached one.
    		if (Account.access_token != access_token){
    			access_token = Account.access_token;
    			api = new Api(access_token, Const.API_ID);
    		}
    	}
		else{
			helper.WriteError("AudioPlaybackService: token = null");
		}

        if (intent != null){
        	String action = intent.getAction();
        	if (action != null){
        		if (action.equals(ACTION_NEW_QUEUE)){
        			newQueue(intent);
        		}
        		else if (action.equals(ACTION_PLAY_PAUSE)){
        			setPlayPause();
        		}
        		else if (action.equals(ACTION_UPDATE_UI)){
        			sendBroadcastUpdateUI();
        			requestGetCover();
        		}
        		else if (action.equals(ACTION_NEXT)){
        			playNext(true);
        		}
        		else if (action.equals(ACTION_PREVIOUS)){
            		playPrev();
            	}
        		else if (action.equals(ACTION_CHANGE_SEEK_POSITION)){
        			seekChanged(intent);
        		}
        		else if (action.equals(ACTION_REQUEST_QUEUE)){
        			sendBroadcastQueue();
        		}
        		else if (action.equals(ACTION_NEW_SELECTION)){
        			int pos = intent.getIntExtra("position", 0);
        			startNewTrack(pos);
        		}
        		else if (action.equals(ACTION_TOGGLE_SHUFFLE)){
        			toggleShuffle();
        		}
        		else if (action.equals(ACTION_TOGGLE_REPEAT)){
        			toggleRepeat();
        		}
        		else if (action.equals(ACTION_CHANGE_AUDIO_ADD_STATE)){
        			changeAudioState(intent);
        		}
        		else if (action.equals(ACTION_QUIT_PLAYER)){
        			quit();
        		}
        		else if (action.equals(ACTION_ENTER_PLAYER)){
        			stopTimer();
        		}
        		else if (action.equals(ACTION_CHANGE_ITEM_POSITION)){
        			changeItemPosition(intent);
        		}
        		else if (action.equals(ACTION_REMOVE_ITEM)){
        			removeItem(intent);
        		}
                else if (action.equals(ACTION_PLAY)){
                    startPlayback();
                }
                else if (action.equals(ACTION_PAUSE)){
                    pausePlayback();
                }
                else if (action.equals(ACTION_SET_SCROBBLING_ENABLED)){
                    setScrobblingState(true);
                }
                else if (action.equals(ACTION_SET_SCROBBLING_DISABLED)){
                    setScrobblingState(false);
                }
                else if (action.equals(ACTION_FORCE_QUIT)){
                	forceCloseAll();
                }
                else if (action.equals(ACTION_OPEN_PLAYER)){
                	openPlayer();
                }
                else if (action.equals(ACTION_UPDATE_STREAM_SETTINGS)){
                    loadStreamList();
                    try {
                        if (queue != null && mStreamList != null && mStreamList.size() > 0){
                            new StreamAudio().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    queue.get(currentPlayingPosition));
                        }
                    } catch (Exception e) {}
                }
                else if (action.equals(ACTION_ADD_ITEM)){
                	 addItem(intent);
                }
                else if (action.equals(ACTION_ADD_MULTIPLE_ITEMS)){
                	addMultItems(intent);
                }
			} 
        } else {
            // A null intent means the system restarted the service without a command, which leaves
            // nothing to do.
            stopSelf();
        }
        
        // Actions that need a queue cannot work before one is set, so the service stops instead of
        // idling.
        if (queue == null){
            stopSelf();
        }
        return START_NOT_STICKY; // Means we started the service, but don't want
        						// it to
		// restart in case it's killed.
    }
    
    /**
     * While playing, the track is appended to the queue, and to original_queue too when shuffled,
     * so unshuffling keeps it; otherwise it becomes a new one-item queue started at position 0.
     */
    void addItem(Intent intent){
    	if (intent != null){
    		Audio audio = intent.getParcelableExtra("audio");
			if (audio != null){
				if (active && queue != null){
					queue.add(audio);
					if (shuffled && original_queue != null){
						original_queue.add(audio);
					}
					sendBroadcastUpdateUI();
				}
				else{        
					ArrayList<Audio> audios = new ArrayList<Audio>();
					audios.add(audio);
					Intent queueIntent = new Intent();
					queueIntent.putExtra("position", 0);
					queueIntent.putParcelableArrayListExtra("audio_array_list", audios);
					newQueue(queueIntent);
				}
			}
    	}
    }
    /**
     * Only handles cached albums: reads every audio id and owner id from the album's table and
     * keeps those still present in the music cache, skipping rows that fail. The result is
     * appended while active, or otherwise becomes a new queue; an empty result then starts no
     * track.
     */
    void addMultItems(Intent intent){
        if (intent != null){
        	Album album = intent.getParcelableExtra("album");
        	boolean cached = intent.getBooleanExtra("cached", false);
        	if (cached && album != null){
        		ArrayList<Audio> audios = new ArrayList<Audio>();
	            AlbumcCacheDBHelper albumcCacheDBHelper = new AlbumcCacheDBHelper(context, album);
	            final MusicCacheDBHelper musicCacheDBHelper = new MusicCacheDBHelper(context);
	            SQLiteDatabase albDB = albumcCacheDBHelper.getWritableDatabase();
	            albumcCacheDBHelper.cr(albDB);
	            SQLiteDatabase musDB = musicCacheDBHelper.getWritableDatabase();
	            musicCacheDBHelper.cr(musDB);
	            Cursor cursor = albDB.query(albumcCacheDBHelper.getName(), null, null, null, null, null, null);
	            // Both branches close the cursor before the helpers are closed below.
	            if (cursor.moveToFirst()){
	                int id = cursor.getColumnIndex("audio_id");
	                int owner_id = cursor.getColumnIndex("audio_owner_id");
	                do {
	                	try {
		                	long idid = cursor.getLong(id);
		                	long owid = cursor.getLong(owner_id);
		                	if (musicCacheDBHelper.exists(idid, owid)){
                                Audio audio = musicCacheDBHelper.get(idid, owid);
                                audios.add(audio);
	                		}
	                	}
	                	catch (Exception e) {}
	                } while (cursor.moveToNext());
	                cursor.close();
	            }   
	            else{
	            	cursor.close();
	            }
	            musicCacheDBHelper.close();
	            albumcCacheDBHelper.close();
	            if (active && queue != null){
	                queue.addAll(audios);
					if (shuffled && original_queue != null){
						original_queue.addAll(audios);
					}
					sendBroadcastUpdateUI();
				}
				else{
					Intent queueIntent = new Intent();
					queueIntent.putExtra("position", 0);
					queueIntent.putParcelableArrayListExtra("audio_array_list", audios);
					newQueue(queueIntent);
				}
        	}
        }
    }
    
    /**
     * Persists the setting and updates the flag; a running scrobble countdown keeps ticking but
     * checks the flag before sending anything.
     */
    void setScrobblingState(boolean enabled){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("scrobble_state", enabled);
        editor.commit();

        mScrobbleEnabled = enabled;
    }
    /**
     * Broadcasts ACTION_FORCE_QUIT to receivers of BROADCAST.
     */
    private void closeAllPlayers(){
        Intent broadcastIntent = new Intent(BROADCAST);
        broadcastIntent.putExtra("action", ACTION_FORCE_QUIT);
        sendBroadcast(broadcastIntent);
    }
    public void forceCloseAll(){
    	closeAllPlayers();
    	forceQuit();
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
     */
    public void openPlayer(){
    	closeAllPlayers();

        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * Removes one entry and adjusts playback. Example with [A, B, C] playing B at 1: removing 0
     * moves the position to 0; removing 1 starts C at the same index; with C playing at 2,
     * removing 2 leaves 2 equal to the new size and playback wraps to 0. Removing the last
     * remaining track shuts the service down. While shuffled, the first original_queue entry with
     * the same owner_id and aid is removed as well.
     */
    void removeItem(Intent intent){
    	if (intent != null){
    		int position = intent.getIntExtra("position", -1);
    		if (position >= 0 && queue != null){
    			Audio removed = queue.get(position);
    			queue.remove(position);
    			if (shuffled){
    				for (int i = 0; i < original_queue.size(); i++){
    					Audio original = original_queue.get(i);
    					if (original.owner_id == removed.owner_id && original.aid == removed.aid){
    						original_queue.remove(original);
    						break;
    					}
    				}
    			}
    			if (queue.size() == 0){
    				forceQuit();
    			}
    			else if (position < currentPlayingPosition){
        			currentPlayingPosition--;
        			sendBroadcastUpdateUI();
        		}
        		else if (position == currentPlayingPosition){
        			if (position == queue.size()){
        				startNewTrack(0);
        			}
        			else{
        				startNewTrack(currentPlayingPosition);
        			}
        		}
        	}
    	}
    }
    /**
     * Moves one entry and fixes the playing index. Example with current 3: moving 1 to 5 gives 2,
     * moving 5 to 1 gives 4, moving 1 to 3 gives 2, and moving 3 itself to 5 gives 5.
     * original_queue is left as is.
     */
    void changeItemPosition(Intent intent){
    	if (intent != null){
    		int initPosition = intent.getIntExtra("init_position", 0);
    		int newPosition = intent.getIntExtra("new_position", 0);
    		helper.WriteError(String.valueOf(initPosition) + " " + String.valueOf(newPosition));
    		if (currentPlayingPosition == initPosition){
    			currentPlayingPosition = newPosition;
    		}
    		else if (initPosition < currentPlayingPosition && newPosition > currentPlayingPosition){
    			currentPlayingPosition--;
    		}
    		else if (initPosition > currentPlayingPosition && newPosition <= currentPlayingPosition){
    			currentPlayingPosition++;
    		}
    		else if (initPosition < currentPlayingPosition && newPosition == currentPlayingPosition){
    			currentPlayingPosition--;
    		}
    		if (queue != null){
    			helper.WriteError(String.valueOf(initPosition) + " " + String.valueOf(newPosition));
    			Audio au =  queue.get(initPosition);
    			queue.remove(initPosition);
    			queue.add(newPosition, au);
    		}
			sendBroadcastUpdateUI();
    	}
    }
    /**
     * Arms the idle shutdown only when the player exists, is not playing, playback is active and
     * Counter.PLAYER_COUNT is 0.
     */
    void quit(){
    	if (mediaPlayer != null && !mediaPlayer.isPlaying() && active){
            if (Counter.PLAYER_COUNT == 0){
              executeTimer();
            }
		}
    }
    /**
     * Finds the first queue entry with the given aid: state true rewrites it to the new aid and
     * the account's user id in place, state false removes it through removeItem and rebroadcasts
     * the queue.
     */
    void changeAudioState(Intent intent){
    	if (queue != null){
    		Long aid = intent.getLongExtra("aid", 0);
    		Long new_aid = intent.getLongExtra("new_aid", 0);
    		boolean state = intent.getBooleanExtra("state", false);
    		for (int i = 0; i < queue.size(); i++){
    			Audio audio = queue.get(i);
    			if (audio.aid == aid){
    				if (state){
	    				audio.owner_id = Account.user_id;
	    				audio.aid = new_aid;
	    				break;
    				}
    				else{
    					Intent removeIntent = new Intent();
    					removeIntent.putExtra("position", i);
    					removeItem(removeIntent);
    					sendBroadcastQueue();
    					break;
    				}
    			}
    		}
    	}
    }
    /**
     * Looks up a playable version of a queued track that has no URL: doInBackground queries the
     * API with the normalized artist-title string, and onPostExecute on the main thread picks a
     * candidate and restarts playback at the stored position.
     */
    class SearchTrack extends AsyncTask<Object, Void, Void> {
    	Audio source;
    	ArrayList<Audio> audios;
    	int position;
    	long currentSearchAID;
    	String searchQ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
        	source = (Audio) params[0];
        	// The position arrives boxed from startNewTrack's varargs call.
        	position = (Integer) params[1];
        	currentSearchAID  = source.aid;
        	searchQ = getSearchStr(source.artist + " " + source.title);
        	try {
                audios = api.searchAudio(searchQ, "0", false, false, 300L, 0L);
            } catch (Exception e) {
                helper.WriteError("Can't get user data. " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            boolean found = false;
            if (audios != null){
            	// Two passes: first an exact match of normalized keys, then a candidate key that
            	// contains the search key. Both require the duration difference to be strictly
            	// between -5 and 5; for example with a source of 200, 204 is accepted and 205
            	// rejected. The first passing candidate wins.
            	String searchKey = getSpecialString(searchQ);
            	for (int i = 0; i < audios.size(); i++){
            		Audio candidate = audios.get(i);
            		String candidateText = candidate.artist + " " + candidate.title;
            		long time = candidate.duration - source.duration;
            		if (searchKey.equals(getSpecialString(candidateText)) && time > -5 && time < 5){
            			applyFoundTrack(position, candidate);
            			found = true;
            			break;
            		}
            	}
                if (!found){
                	for (int i = 0; i < audios.size(); i++){
                		Audio candidate = audios.get(i);
                		String candidateText = candidate.artist + " " + candidate.title;
                		long time = candidate.duration - source.duration;
                		if (getSpecialString(candidateText).contains(searchKey) && time > -5 && time < 5){
                			applyFoundTrack(position, candidate);
                			found = true;
                			break;
                		}
                	}
                }
            }
            // With no match the service skips to the next position unless Counter.player_in_front
            // is true, in which case it only shows a toast and playback stays where it is.
            if (!found){
            	if (!Counter.player_in_front){
            		startNewTrack(position + 1);
            	}
            	else{
                    Toast.makeText(context, context.getString(R.string.track_not_found), Toast.LENGTH_SHORT).show();
            	}
            }
        }

    }
    
    /**
     * Copies the found track's URL, ids, lyrics, genre and duration onto the queue entry in place
     * and clears needSearch. A placeholder cover is reset to null so the lookup runs again for the
     * new identity, and startNewTrack then plays the same position through its URL branch.
     */
    void applyFoundTrack(int position, Audio candidate){
    	if (queue != null){
    		Audio audio = queue.get(position);
			audio.url = candidate.url;
			audio.aid = candidate.aid;
			audio.lyrics_id = candidate.lyrics_id;
			audio.owner_id = candidate.owner_id;
			audio.genre_id = candidate.genre_id;
			audio.duration = candidate.duration;
			audio.needSearch = false;
			if (audio.image_url == DEFAULT_COVER){
				audio.image_url = null;
			}
			startNewTrack(position);
    	}
    }
    /**
     * Finds cover URLs for a track: checks the local arts table keyed by normalized title and
     * artist, falls back to a Last.fm lookup when the stored size for the chosen quality is
     * missing and album art display is enabled, applies the URLs to the queue entry and caches any
     * new result.
     */
    class GetCoversTask extends AsyncTask<Object, Void, Void> {
        Audio au;
        long currentPlayingAID;
        String coverQuality;
        com.quavoto.inhaler.LastfmApi.Track track;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// Quality "1" picks the extra-large image, "2" the large, "3" the medium; "1" is the
			// default.
			coverQuality =  settings.getString("cover_quality", "1");
        }

        @Override
        protected Void doInBackground(Object... params) {
            au = (Audio) params[0];
            currentPlayingAID = au.aid;
            boolean coverGet = false;
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
            	String str = "select * from arts where title=? and artist=?";
            	database = mCoverArtsDBHelper.getWritableDatabase();
            	mCoverArtsDBHelper.cr(database);
            	cursor = database.rawQuery(str, new String[]{getSpecialString(au.title), getSpecialString(au.artist)});
            	boolean exists = (cursor.getCount() > 0);
            	if (exists){
            		track = new com.quavoto.inhaler.LastfmApi.Track();
                    track.album = new com.quavoto.inhaler.LastfmApi.Album();
                    if (cursor.moveToFirst()){
            			int cover_best = cursor.getColumnIndex("cover_best");
            			int cover_medium = cursor.getColumnIndex("cover_medium");
            			int cover_low = cursor.getColumnIndex("cover_low");
            			int cover_small = cursor.getColumnIndex("cover_small");
            			try{
            				track.album.image_extralarge = cursor.getString(cover_best);
            				track.album.image_large = cursor.getString(cover_medium);
            				track.album.image_medium = cursor.getString(cover_low);
            				track.album.image_small = cursor.getString(cover_small);
					} catch (Exception e) {}
            		}
            		// A cache hit only counts if the size for the chosen quality is stored;
            		// otherwise the network lookup below may overwrite track.
            		if (coverQuality.equals("1") && track.album.image_extralarge != null){
            			coverGet = true;
            		}
            		if (coverQuality.equals("2") && track.album.image_large != null){
            			coverGet = true;
            		}
            		if (coverQuality.equals("3") && track.album.image_medium != null){
            			coverGet = true;
            		}
            	}
            } catch (Exception e) {}
            if (!coverGet){
	            if (Prefs.displayAlbumArtsInPlayer){
		            com.quavoto.inhaler.LastfmApi.Api lastfmApi = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY, context, null);
		            try {
		                track = lastfmApi.getTrackInfo(au.title, au.artist, null);
		            } catch (Exception e) {
		                helper.WriteError("Can't get user data. " + e.getMessage());
		            }
	            }
            }
            // Fallbacks: best uses extra-large, else large, else medium; medium-quality uses
            // large, or medium only when both larger sizes are missing; low uses medium. The small
            // notification cover uses medium, else small, else stays DEFAULT_COVER.
            String best_q = null;
            String med_q = null;
            String low_q = null;
            
            String small_url = DEFAULT_COVER;
	        try {
                if (track != null && track.album != null){
                    if (track.album.image_extralarge != null){
                    	best_q = track.album.image_extralarge;
                    }
                    if (track.album.image_large != null){
                    	med_q = track.album.image_large;
                    	if (track.album.image_extralarge == null){
                    		best_q = track.album.image_large;
                    	}
                    }
                    if (track.album.image_medium != null){
                    	low_q = track.album.image_medium;
                    	if (track.album.image_large == null && track.album.image_extralarge == null){
                    		best_q = track.album.image_medium;
                    		med_q = track.album.image_medium;
                    	}
                    }
                    if (track.album.image_medium != null){
                    	small_url = track.album.image_medium;
                    }
                    else if (track.album.image_small != null){
                    	small_url = track.album.image_small;
                    }
                }
                String coverUrl = DEFAULT_COVER;
                if (coverQuality.equals("1") && best_q != null){
                	coverUrl = best_q;
                }
                else if (coverQuality.equals("2") && med_q != null){
                	coverUrl = med_q;
                }
                else if (coverQuality.equals("3") && low_q != null){
                    coverUrl = low_q;
                }
                // Called even when nothing was found, so the entry gets DEFAULT_COVER and
                // requestGetCover will not try again for it.
                updateCover(currentPlayingAID, coverUrl, small_url);
            	// A row is stored only when at least one size was found and a small cover URL
            	// exists; the keys are normalized so later lookups for the same title and artist
            	// hit it.
            	if ((best_q != null || med_q != null || low_q != null) && small_url != DEFAULT_COVER){
    	            ContentValues cv = new ContentValues();
    				cv.put("title", getSpecialString(au.title));
    				cv.put("artist", getSpecialString(au.artist));
    				cv.put("cover_best", best_q);
    				cv.put("cover_medium", med_q);
    				cv.put("cover_low", low_q);
    				cv.put("cover_small", small_url);
                    if (database == null)
                        database = mCoverArtsDBHelper.getWritableDatabase();
    				database.insert("arts", null, cv);
            	}
			} catch (Exception e) {
				helper.WriteError("errorUpdating");
			}
			if (cursor != null){
				cursor.close();
			}
        	return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Matches by the aid captured when the task started, so the result lands on the right entry
     * even if the queue was reordered meanwhile; the UI is refreshed only when that entry is the
     * current track.
     */
    void updateCover(long aid, String url, String small_url){
    	if (queue != null){
    		for (int i = 0; i < queue.size(); i++){
    			Audio audio = queue.get(i);
    			if (audio.aid == aid){
    				audio.image_url = url;
    				audio.small_image_url = small_url;
    				break;
    			}
    		}
    	}
    	if (aid == queue.get(currentPlayingPosition).aid){
    		sendBroadcastUpdateUI();
    	}
    	helper.WriteError("UPPPPPDPDPPDD");
    }
    /**
     * Sends a now-playing update with the account's session key on a pool thread; failures are
     * caught and only reported through helper.WriteError.
     */
    class SetNowPlaying extends AsyncTask<Object, Void, Void> {
    	Audio audio;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Object... params) {
        	audio = (Audio) params[0];
        	try {
        		lastFmApi.setNowPlayingTrack(audio.title, audio.artist, Account.mLastFMAccount.getSessionKey(), audio.duration);
            } catch (Exception e) {
                helper.WriteError("Can't get user data. " + e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Scrobbles the track on a pool thread with the account's session key; failures are caught and
     * only reported through helper.WriteError.
     */
    class ScrobbleTrack extends AsyncTask<Object, Void, Void> {
    	Audio audio;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Object... params) {
        	audio = (Audio) params[0];
            try {
            	lastFmApi.scrobbleTrack(audio.title, audio.artist, Account.mLastFMAccount.getSessionKey());
            } catch (Exception e) {
                helper.WriteError("Can't get user data. " + e.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Reports the playing track together with the ids in mStreamList; the track id is owner and
     * aid joined by an underscore, for example owner 5 and aid 77 give "5_77".
     */
    class StreamAudio extends AsyncTask<Object, Void, Void> {
    	Audio audio;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Object... params) {
        	audio = (Audio) params[0];
            try {
				api.audioSetBroadcast(String.valueOf(audio.owner_id) + "_" +String.valueOf(audio.aid), mStreamList);
            } catch (Exception e) {
				helper.WriteError("Can't get user data. " + e.getMessage());
			}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
	/**
	 * The service is only started through intents and does not support binding.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
}
