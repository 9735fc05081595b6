package com.quavoto.inhaler;

/** Fades the player's intro button in once the screen has settled. */
class ShowIntroRunnable implements Runnable {
	final AudioPlayerFragment fragment;

	ShowIntroRunnable(AudioPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.aboutButton.setAlpha(0f);
		fragment.aboutButton.setVisibility(android.view.View.VISIBLE);
		fragment.aboutButton.animate().alpha(1f).setDuration(300).start();
	}
}
