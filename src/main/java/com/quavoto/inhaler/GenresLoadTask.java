/*
 * Background job for a first genre load: groups the audios by genre into the parent's genreGroups,
 * then messages the handler, whose GenresCreatedCallback reads that field.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class GenresLoadTask implements Runnable {

	final GenresFragment fragment;
	final ArrayList audios;
	final Handler handler;
	GenresLoadTask(GenresFragment fragment, ArrayList audios, Handler handler) {
		this.fragment = fragment;
		this.audios = audios;
		this.handler = handler;
	}

	public void run() {
		((MusicTabsFragment) fragment.getParentFragment()).genreGroups = ((MusicTabsFragment) fragment.getParentFragment()).groupByGenre(audios);
		this.handler.sendEmptyMessage(0);
	}

}
