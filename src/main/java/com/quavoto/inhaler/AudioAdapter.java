/*
 * Backs a list of tracks. Each row shows a 1-based counter, the artist, the title, the duration
 * and a pin for cached tracks, with an optional highlight on selectedPosition and shadow
 * backgrounds chosen by position. The constructor builds three lookups from the starting list. The
 * first is a copy in filteredAudios that AudioFilter searches. The second is positionMap, from
 * each track to its index, which getItemId uses. The third is sectionPositions with the sorted
 * sectionTitles, keyed by upper-cased title, for section indexing. getFilter hands out a single
 * AudioFilter, which replaces the adapter's contents with its matches.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Display list of audios
 * 
 */
public class AudioAdapter extends ArrayAdapter implements Filterable,
		SectionIndexer {
	/**
	 * Maps each track object to its index in audios; buildPositionMap fills it and getItemId reads
	 * it.
	 */
	HashMap positionMap = new HashMap();
	final ArrayList audios;
	/**
	 * A copy of the starting list. AudioFilter always searches this copy, so each query is matched
	 * against the tracks the adapter was built with, not against the previous query's results.
	 */
	public ArrayList filteredAudios;
	AudioFilter filter;

	private LayoutInflater inflater = null;
	private Activity activity;

	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	MemoryCache listState = new MemoryCache();

	boolean dragEnabled = false;
	boolean highlightMode = false;
	/**
	 * The row index drawn in highlightColor; it is only read when highlightMode is true.
	 */
	public int selectedPosition;

	int primaryTextColor;
	int secondaryTextColor;
	int highlightColor;
	int white;

	// Section
	HashMap sectionPositions;
	String[] sectionTitles;
	Typeface typeface;

	// Shadowed list item backgrounds
	boolean shadowed = false;

	// API
	com.perm.kate.api.Api api;

	View.OnTouchListener touchListener;

	/**
	 * The id that getItemId returns for a position outside positionMap.
	 */
	final int emptyId = -1;

	public AudioAdapter(Activity a, ArrayList audios, boolean highlightMode) {
		super(a, R.layout.vk_group_list_item, audios);

		this.activity = a;
		this.audios = audios;
		this.filteredAudios = new ArrayList(audios);
		this.highlightMode = highlightMode;

		// Maps each upper-cased title to the last position holding it, because put overwrites.
		// E.g. "a", "B", "A" at 0, 1, 2 give A→2 and B→1. A track without a title gets no section.
		sectionPositions = new HashMap();

		int size = audios.size();

		// Without a token, api stays null.
		if (Account.access_token != null) {
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		}

		for (int i = 0; i < size; i++) {
			String s = ((com.perm.kate.api.Audio) audios.get(i)).title;
			if (s != null) {
				s = s.toUpperCase();
				sectionPositions.put(s, i);
			}
		}

		buildPositionMap();

		// Section number i is an index into the sorted sectionTitles, and getPositionForSection
		// turns it back into a row through sectionPositions. With titles "a", "B", "A", section 0
		// is "A" at row 2 and section 1 is "B" at row 1.
		Set keys = sectionPositions.keySet();
		ArrayList keyList = new ArrayList(keys);
		Collections.sort(keyList);
		sectionTitles = new String[keyList.size()];
		keyList.toArray(sectionTitles);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/ROBOTO-LIGHT.TTF");

		primaryTextColor = activity.getResources().getColor(
				R.color.text_primary_light);
		secondaryTextColor = activity.getResources().getColor(
				R.color.text_secondary);
		// The accent colour is read only once, here, so a later theme change does not recolour
		// this adapter's highlighted row.
		highlightColor = Lounge.mTheme.mAccentColor;
		white = Color.parseColor("#ffffff");
	}

	/**
	 * Only puts entries and never removes them, so a track that has left audios keeps its old
	 * index here.
	 */
	public void buildPositionMap() {
		for (int i = 0; i < audios.size(); i++) {
			positionMap.put(audios.get(i), i);
		}
	}

	public void setTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}

	public void setShadowed(boolean b) {
		shadowed = b;
	}

	@Override
	public Filter getFilter() {
		// Created on the first call and reused after that.
		if (filter == null) {
			filter = new AudioFilter(this);
		}
		return filter;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		long id = 0L;
		try {
			// The bound is the number of map entries, and the id is the item's index from
			// positionMap. If the item has no entry, unboxing null throws and the catch leaves the
			// id at 0.
			if (position >= 0 && position < positionMap.size()) {
				com.perm.kate.api.Audio item = (com.perm.kate.api.Audio) getItem(position);
				id = (Integer) positionMap.get(item);
			} else {
				id = emptyId;
			}
		} catch (Exception ex) {
		}

		return id;
	}

	public int getPositionForSection(int section) {
		// Returned when section is outside sectionTitles.
		int position = 1;
		try {
			position = (Integer) sectionPositions.get(sectionTitles[section]);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}

		return position;
	}

	public int getSectionForPosition(int position) {
		return 1;
	}

	public Object[] getSections() {
		return sectionTitles;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated, and its child views looked up, only when there is no view to recycle.
		// The drag handle is made visible only here, so its visibility is fixed when the row is
		// first created.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.auido_view_big, null, false);
			convertView.setMinimumHeight(60);
			AudioViewHolder holder = new AudioViewHolder();

			holder.artist = (TextView) convertView
					.findViewById(R.id.artistTextView);
			holder.title = (TextView) convertView
					.findViewById(R.id.titleTextView);

			holder.counter = (TextView) convertView.findViewById(R.id.counter);
			holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag);
			holder.pinView = (ImageView) convertView.findViewById(R.id.pin);
			holder.duration = (TextView) convertView
					.findViewById(R.id.durationTextView);
			holder.layout = convertView.findViewById(R.id.mainLayout);

			if (dragEnabled || highlightMode) {
				holder.dragHandle.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holder);
		}

		try {
			AudioViewHolder holder = (AudioViewHolder) convertView.getTag();
			com.perm.kate.api.Audio audio = (com.perm.kate.api.Audio) audios
					.get(position);

			// The background shape follows the row's place in audios. With three tracks, row 0
			// gets the top shape, row 1 the middle and row 2 the bottom; a single track gets the
			// full shape.
			if (shadowed) {
				// Change background drawable shape
				if (audios.size() == 1) {
					// If only list item
					holder.layout
							.setBackgroundResource(R.drawable.shadowed_listitem_background_full_i);
				} else if (position == 0) {
					// If top item
					holder.layout
							.setBackgroundResource(R.drawable.shadowed_listitem_background_top_i);
				} else if (position == audios.size() - 1) {
					// If bottom item
					holder.layout
							.setBackgroundResource(R.drawable.shadowed_listitem_background_bottom_i);
				} else {
					// if in the middle
					holder.layout
							.setBackgroundResource(R.drawable.shadowed_listitem_background_middle_i);
				}
			}

			// The counter is 1-based, so row 0 shows "1".
			holder.counter.setText(String.valueOf(position + 1));
			holder.artist.setText(audio.artist);
			holder.title.setText(audio.title);
			holder.duration.setText(helper.getMediaTime(audio.duration));

			// Both branches set colours because a recycled row may still carry the highlight from
			// the row it showed before.
			if (highlightMode) {
				if (position == selectedPosition) {
					holder.title.setTextColor(highlightColor);
					holder.artist.setTextColor(highlightColor);
				} else {
					holder.title.setTextColor(primaryTextColor);
					holder.artist.setTextColor(secondaryTextColor);
				}
			}

			// Visibility is set either way, for the same recycled-row reason.
			if (audio.cached) {
				holder.pinView.setVisibility(View.VISIBLE);
			} else {
				holder.pinView.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			// A failure while binding is only logged, and the row is returned as far as it got
			// bound.
			helper.WriteDebug("Error " + ex.getMessage());
		}

		return convertView;
	}

}
