package com.quavoto.inhaler;

/** What VideoControllerView drives: the player and the screen's full-screen state. */
public interface MediaPlayerControl {
	void start2();
	void pause();
	int getDuration();
	int getCurrentPosition();
	void seekTo(int pos);
	boolean isPlaying();
	int getBufferPercentage();
	boolean canPause();
	boolean canSeekBackward();
	boolean canSeekForward();
	boolean isFullScreen();
	void toggleFullScreen();
	void reapplyFullscreen();
	void onControllerVisibility(boolean visible);
}
