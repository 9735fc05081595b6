/*
 * Plays a Video's MP4 stream full screen through a MediaPlayer drawing on a SurfaceView, with a
 * VideoControllerView for playback controls. onCreate either plays at once or, when the Video
 * carries neither mp4_240 nor external, runs VideoLoadTask first. loadVideo picks a stream URL
 * from the stored resolution and prepares asynchronously, and onPrepared sizes the surface, seeks
 * and starts. Changing resolution recreates the player, reloads and resumes from the saved
 * position through the seekPending and savedPosition fields. The MediaPlayerControl methods let
 * the controller drive the player, several of them falling back to defaults when the player
 * throws.
 */
package com.quavoto.inhaler;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.perm.kate.api.Video;

import java.io.IOException;

public class VideoActivity extends AwesomeActivity implements MediaPlayer.OnPreparedListener,
SurfaceHolder.Callback, MediaPlayerControl {

	SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	VideoControllerView controller;
	Video video;
	/**
	 * Overwritten by loadVideo before each prepare; onPrepared passes it to the controller as the
	 * current resolution.
	 */
	int resolution = 240;
	ProgressBar progressBar;
	/**
	 * Set together with savedPosition by setResolution so the next onPrepared resumes at that
	 * position instead of at the start; cleared after one use.
	 */
	boolean seekPending = false;
	int savedPosition = 0;

	/**
	 * Falls back downward from the requested resolution. For 720 it tries mp4_720, mp4_480 and mp4_360 in that
	 * order; for 480, mp4_480 then mp4_360; for 360, mp4_360 only; mp4_240 is used when none of these is set.
	 */
	private String getVideoUrl(int resolution){
		if (video != null){	
			if (resolution == 720 && video.mp4_720 != null)
				return video.mp4_720;
			if ((resolution == 480 || resolution == 720) && video.mp4_480 != null)
				return video.mp4_480;
			if ((resolution == 360 || resolution == 480 || resolution == 720) && video.mp4_360 != null)
				return video.mp4_360;
		}
		return video.mp4_240;
	}

	final void setResolution(int selectedItem){ 
		// The position is captured before resetPlayer because the old player is released there.
		savedPosition = mediaPlayer.getCurrentPosition();
		seekPending = true;
		resetPlayer();
		// Spinner index 0 to 3 maps to 240, 360, 480 and 720 and is saved as "video_res"; any
		// other index leaves the stored value unchanged, so loadVideo reloads at the previous
		// choice.
		switch (selectedItem){
		case 0: {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("video_res", 240).commit();
			break;
		}
		case 1: {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("video_res", 360).commit();
			break;
		}
		case 2: {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("video_res", 480).commit();
			break;
		}
		case 3: {
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("video_res", 720).commit();
			break;
		}
		}
		helper.WriteDebug("Resolution set");
		loadVideo();
	}

	private void applyFullscreenFlags(){
		// Immersive sticky flags exist from KitKat on; on older versions only the flags set in
		// onCreate apply. reapplyFullscreen calls this again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * Returns the highest resolution the video offers; loadVideo uses it to cap the stored choice
	 * and onPrepared passes it to the controller as the maximum.
	 */
	private int getDefaultResolution(){
		if (video != null){	
			if (video.mp4_720 != null)
				return 720;
			else if (video.mp4_480 != null)
				return 480;
			else if (video.mp4_360 != null)
				return 360;
			else
				return 240;
		}
		else
			return 240;
	}
	
	private void openInBrowser(){
		try {
			// Either way the activity finishes; if no app can handle the intent, startActivity
			// throws and a toast is shown instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.external));
			startActivity(intent);
			finish();
		} catch (Exception e){
			Toast.makeText(getApplicationContext(), "No app can open this video", Toast.LENGTH_LONG).show();
			finish();
		} 
	}

	private void showLoadError(){
		progressBar.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "Unable to load video", Toast.LENGTH_LONG).show();
	}
	
	private void resetPlayer(){
			mediaPlayer.stop();
			mediaPlayer.release();
			// The new player is attached to the holder saved in surfaceCreated; the data source
			// and listeners are set again by loadVideo.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
	}

	public void loadVideo(){
		// When external is set, the video opens in an external viewer and this activity finishes.
		if (this.video.external != null)
			openInBrowser();
		else{			
			try {
				// The stored choice (default 720) is capped at what the video offers. For example,
				// stored 720 with only mp4_480 and mp4_360 set plays 480.
				resolution = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("video_res", 720);
				if (resolution > getDefaultResolution())
					resolution = getDefaultResolution();
				String url = getVideoUrl(resolution);
				progressBar.setVisibility(View.VISIBLE);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(this, Uri.parse(url));
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
				// Completion arrives in onPrepared, which hides the progress bar and starts
				// playback; failures from setDataSource or prepareAsync land in the catch blocks
				// below, which hide the bar and show a toast.
				mediaPlayer.prepareAsync();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				showLoadError();
			} catch (SecurityException e) {
				e.printStackTrace();
				showLoadError();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				showLoadError();
			} catch (IOException e) {
				e.printStackTrace();
				showLoadError();
			}
		}
	}
	
	public void onBufferingChanged(int status){
		// Shows the progress bar while the player buffers and hides it when buffering ends; other
		// info codes leave it as it is.
		if (status == MediaPlayer.MEDIA_INFO_BUFFERING_END)
			VideoActivity.this.progressBar.setVisibility(View.GONE);
		else 
			if (status == MediaPlayer.MEDIA_INFO_BUFFERING_START)
				VideoActivity.this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(getString(R.string.app_name), null, Lounge.mTheme.mAccentColor);
			setTaskDescription(description);
		}

		// Setting fullscreen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are set before super.onCreate and setContentView, since
		// requestWindowFeature must come before any content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		applyFullscreenFlags();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Color.BLACK);
		}

		// Sends a pause action to the audio service so music does not play over the video.
		if (AudioPlaybackService.active) {
			Intent pauseIntent = new Intent(this, AudioPlaybackService.class);
			pauseIntent.setAction("com.quavoto.inhaler.music.action.PAUSE");
			startService(pauseIntent);
		}

		surfaceView = (SurfaceView) findViewById(R.id.videoSurface);
		// surfaceCreated stores the holder that resetPlayer later reuses for each new player.
		surfaceView.getHolder().addCallback(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mediaPlayer = new MediaPlayer();
		controller = new VideoControllerView(this, false);

		Bundle argums = getIntent().getExtras();
		if (argums != null) {
			video = (Video) argums.getParcelable("video");
			// With neither mp4_240 nor external set, video info must be fetched before anything can play.
			if (!(video.mp4_240 != null || video.external != null))
				// This video have only id
				new VideoLoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null);
			else
				// Don't load video info; have almost full data
				loadVideo();
		}
	}

	@Override
	public void onDestroy() {
		// Player release runs on a new thread through ReleasePlayerTask, which is given this
		// activity.
		Thread releasePlayer = new Thread(new ReleasePlayerTask(this));
		releasePlayer.start();
		super.onDestroy();
	}

	@Override
	public void toggleFullScreen() {
		// This activity is always fullscreen
	}

	/**
	 * MediaPlayer methods
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);

		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		controller.setMaxResolution(getDefaultResolution());
		controller.setCurrentResolution(resolution);
		
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		int targetWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Height is derived from full display width. Example: a 1280x720 video on a 1080-wide
		// display gives a ratio of 0.5625 and a height of 607, which fits a 1920-high screen and
		// is kept.
		float in = (float) videoHeight / videoWidth;

		ViewGroup.LayoutParams videoParams = surfaceView.getLayoutParams();
		int newHeight = (int) (in * targetWidth);
		int newWidth = targetWidth;
		
		// Video scaling to fit in screen
		int screenWidth, screenHeight;

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
		// If full-width would be taller than the screen, fit to screen height instead and take the
		// width from getResizedDimensions.
		if (newHeight > screenHeight) {
			// Example: a square 1080x1080 video on a 1920x1080 screen would be 1920 high at full
			// width, which exceeds 1080, so the height becomes 1080 and the width comes from this
			// call.
			Pair<Integer,Integer> sizes = helper.getResizedDimensions(
					videoWidth, 
					videoHeight, 
					0, 
					screenHeight, false);			
			newWidth = sizes.first;
			newHeight = screenHeight;
		}
		videoParams.width =  newWidth;
		videoParams.height = newHeight;

		surfaceView.setLayoutParams(videoParams);

		// seekPending is true only after setResolution; a first load always starts from position
		// 0.
		if (seekPending){
			mediaPlayer.seekTo(savedPosition);
			seekPending = false;
		}
		else 
			mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/*
	 * Media player control methods
	 */
	
	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public int getDuration() {
		// MediaPlayer throws in states where the duration is unavailable; the controller then sees
		// 0 instead of an exception.
		try {
			return mediaPlayer.getDuration();
		}
		catch (Exception e){
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		try {
			return mediaPlayer.getCurrentPosition();
		}
		catch (Exception e){
			return 0;
		}
	}

	@Override
	public void seekTo(int i) {
		try {
			// Seek errors are swallowed, so a seek in a bad player state does nothing.
			mediaPlayer.seekTo(i);			
		}
		catch (Exception e){
			
		}
	}
	
	@Override
	public void start2(){
		mediaPlayer.start();
	}
	
	@Override
	public Spinner getSpinner() {
		// This accessor and the next three return null.
		return null;
	}
	
	@Override
	public View getCustomView() {
		return null;
	}
	
	@Override
	public ViewGroup getViewContainer(){
		return null;
	}

	@Override
	public Toolbar getToolbar() {
		return null;
	}
	
	@Override
	public boolean isPlaying() {
		try {
			return mediaPlayer.isPlaying();			
		}
		catch (Exception e){
			return false;
		}
	}

	@Override
	public int getBufferPercentage() {
		// Buffering percentage is always reported as 0.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}
	
	@Override
	public void reapplyFullscreen(){
		applyFullscreenFlags();
	}

	@Override
	public void onControllerVisibility(boolean visible) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Each touch shows the controller and attaches a new VideoItemSelectedListener to its
		// spinner; any failure there, such as a missing spinner, is ignored.
		controller.show();
		try {
		controller.getSpinner().setOnItemSelectedListener(
				new VideoItemSelectedListener(this));
		}
		catch (Exception e){
			
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	
    @Override
    public void onStart() {
    	super.onStart();
    	// Counter.ACTIVITIES_COUNT rises on every start and falls on every stop, as in
    	// ValidationActivity.
    	Counter.ACTIVITIES_COUNT++;
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Counter.ACTIVITIES_COUNT--;
    	helper.saveBackgroundEnteringTime(Lounge.context);
    	// Pausing on stop keeps playback from continuing in the background; errors from a player
    	// that cannot pause in its current state are ignored.
    	try {
    		mediaPlayer.pause();
    	}
    	catch (Exception e){
    		
    	}
    }
}
