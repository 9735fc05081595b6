package com.quavoto.inhaler;

import android.app.Activity;

import java.util.ArrayList;

/** The player's queue list: the audio list with the queue's items and the row being dragged. */
public class AudioAdapter2 extends AudioAdapter {
	public final ArrayList items;
	public int dragPosition = -1;

	public AudioAdapter2(Activity a, ArrayList audios, boolean highlightMode) {
		super(a, audios, highlightMode);
		items = audios;
	}
}
