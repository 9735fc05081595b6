package com.quavoto.inhaler;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Playback controls shown over the video: play/pause, optional rewind and forward, a seek bar with
 * times, and the resolution spinner. Hides itself 5 s after the last touch.
 */
public class VideoControllerView extends LinearLayout {
	static final int[] RESOLUTIONS = {240, 360, 480, 720};

	MediaPlayerControl mediaPlayer;
	FrameLayout anchor;
	boolean isShowing, isDragging, allowSelection = true;
	ControllerHandler handler = new ControllerHandler(this);
	TextView currentTimeView, durationView;
	ImageButton playButton;
	SeekBar seekBar;
	Spinner spinner;

	public VideoControllerView(Context context, boolean useFastForward) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xCC000000);
		if (useFastForward) addButton(android.R.drawable.ic_media_rew).setOnClickListener(new RewindClickListener(this));
		playButton = addButton(android.R.drawable.ic_media_pause);
		playButton.setOnClickListener(new PlayClickListener(this));
		if (useFastForward) addButton(android.R.drawable.ic_media_ff).setOnClickListener(new ForwardClickListener(this));
		currentTimeView = addText();
		seekBar = new SeekBar(context);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekProgressListener(this));
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		durationView = addText();
		spinner = new Spinner(context);
		addView(spinner);
	}

	private ImageButton addButton(int icon) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(icon);
		button.setBackgroundColor(Color.TRANSPARENT);
		addView(button);
		return button;
	}

	private TextView addText() {
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setPadding(8, 0, 8, 0);
		addView(text);
		return text;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
		updatePauseButton();
	}

	public void setAnchorView(FrameLayout view) {
		anchor = view;
	}

	/** The spinner offers the resolutions from 240 up to max, so item i is RESOLUTIONS[i]. */
	public void setMaxResolution(int max) {
		ArrayList<String> items = new ArrayList<String>();
		for (int r : RESOLUTIONS)
			if (r <= max || items.isEmpty()) items.add(r + "p");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** Selects the item without acting on it: the selection event it causes is skipped. */
	public void setCurrentResolution(int resolution) {
		for (int i = 0; i < RESOLUTIONS.length && i < spinner.getCount(); i++)
			if (RESOLUTIONS[i] == resolution && spinner.getSelectedItemPosition() != i) {
				allowSelection = false;
				spinner.setSelection(i);
			}
	}

	public boolean isSelectionAllowed() {
		return allowSelection;
	}

	public void setAllowSelection(boolean allow) {
		allowSelection = allow;
	}

	public Spinner getSpinner() {
		return spinner;
	}

	public void show() {
		show(5000);
	}

	/** Shows the controls for timeout ms (0: until hidden) and starts the progress updates. */
	public void show(int timeout) {
		if (!isShowing && anchor != null) {
			anchor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			isShowing = true;
			if (mediaPlayer != null) mediaPlayer.onControllerVisibility(true);
		}
		updateProgress();
		updatePauseButton();
		handler.sendEmptyMessage(2);
		handler.removeMessages(1);
		if (timeout != 0) handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
	}

	public void hide() {
		if (anchor != null && isShowing) {
			anchor.removeView(this);
			isShowing = false;
			handler.removeMessages(2);
			if (mediaPlayer != null) {
				mediaPlayer.onControllerVisibility(false);
				mediaPlayer.reapplyFullscreen();
			}
		}
	}

	/** Moves the seek bar and the times to the player's position, which it returns. */
	public int updateProgress() {
		if (mediaPlayer == null || isDragging) return 0;
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (duration > 0) seekBar.setProgress((int) (1000L * position / duration));
		seekBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
		currentTimeView.setText(formatTime(position));
		durationView.setText(formatTime(duration));
		return position;
	}

	public String formatTime(int ms) {
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public void togglePlayback() {
		if (mediaPlayer == null) return;
		if (mediaPlayer.isPlaying()) {
			if (mediaPlayer.canPause()) mediaPlayer.pause();
		} else {
			mediaPlayer.start2();
		}
		updatePauseButton();
	}

	public void updatePauseButton() {
		if (mediaPlayer != null)
			playButton.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	/** Asks the player to switch its full-screen state. */
	public void sendPlayerUpdate() {
		if (mediaPlayer != null) mediaPlayer.toggleFullScreen();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(5000);
		return true;
	}
}
