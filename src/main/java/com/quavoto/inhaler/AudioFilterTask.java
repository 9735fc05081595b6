/*
 * Background job that groups the given audios by artist into the parent's artistGroups, then sends
 * the handler an empty message 0. The assignment comes first, so whoever handles the message reads
 * the new groups.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class AudioFilterTask implements Runnable {
	final AudioListFragment2 fragment;
	final ArrayList audios;
	final Handler handler;
	AudioFilterTask(AudioListFragment2 fragment, ArrayList audios, Handler handler) {
		this.fragment = fragment;
		this.audios = audios;
		this.handler = handler;
	}

	public void run() {
		((MusicTabsFragment) fragment.getParentFragment()).artistGroups = MusicTabsFragment.groupByArtist(this.audios);
		this.handler.sendEmptyMessage(0);
	}
}
