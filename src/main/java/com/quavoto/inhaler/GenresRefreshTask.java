/*
 * Same grouping as GenresLoadTask, but for a refresh: its message reaches GenresAppendCallback,
 * which appends the new genreGroups to the cleared adapter. The field is written before the
 * message is sent for that reason.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class GenresRefreshTask implements Runnable {
	final GenresFragment fragment;
	final ArrayList audios;
	final Handler handler;
	GenresRefreshTask(GenresFragment fragment, ArrayList audios, Handler handler) {
		this.fragment = fragment;
		this.audios = audios;
		this.handler = handler;
	}

	public void run() {
		((MusicTabsFragment) this.fragment.getParentFragment()).genreGroups = ((MusicTabsFragment) this.fragment.getParentFragment()).groupByGenre(this.audios);
		this.handler.sendEmptyMessage(0);
	}

}
