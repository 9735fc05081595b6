/*
 * Shows a list of Genre entries: each row shows the genre's display name from helper.getGenreName,
 * its song count when non-zero, and its first letter over two accent-tinted circles. The
 * constructor builds a fast-scroll section index once from the starting list. getFilter lazily
 * creates a single ArtistFilter2, which narrows what is shown by searching allItems, the
 * unfiltered copy. getView reuses rows through ArtistViewHolder2 and, after
 * setShadowEnabled(true), picks a shadow background from the row's place in the list.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Genre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter for Genre items, with a section index keyed by the uppercased formatted name.
 */
public class ArtistAdapter extends ArrayAdapter<Genre> implements Filterable, SectionIndexer {


	MemoryCache sectionHelper = new MemoryCache();


	/**
	 * The same list passed to super, and getView reads rows from it, so the row positions follow
	 * what the adapter currently holds.
	 */
	private final ArrayList<Genre> items;
	/**
	 * A separate copy of the starting items, so the adapter's clear and add calls during filtering
	 * leave it whole for later searches.
	 */
	public List<Genre> allItems;
	Typeface typeface;
	boolean showShadow = false;
	ArtistFilter2 filter;

	/**
	 * Maps each uppercased genre name to a row position, and is read back by
	 * getPositionForSection.
	 */
	HashMap sectionIndex;
	String[] sectionNames;
	private LayoutInflater inflater = null;

	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	private Activity activity;

	public ArtistAdapter(Activity a, ArrayList<Genre> items) {
		super(a, R.layout.vk_group_list_item, items);
		activity = a;
		this.items = items;
		allItems = new ArrayList<Genre>(items);
		sectionIndex = new HashMap<String, Integer>();
		int size = items.size();
		// Later rows overwrite earlier ones with the same name. For example, Rock, Pop, Rock at
		// rows 0, 1, 2 store ROCK to 2 and POP to 1.
		for(int i = 0; i < size; i++) {
			String key = helper.getGenreName(Lounge.context, items.get(i).genreId).toUpperCase();
			sectionIndex.put(key, i);
		}
		Set keys = sectionIndex.keySet();
		ArrayList keyList = new ArrayList(keys);
		// Sorting gives alphabetical sections, so in the example sectionNames becomes POP, ROCK.
		// The index is built only here and does not follow later filtering.
		Collections.sort(keyList);
		sectionNames = new String[keyList.size()];
		keyList.toArray(sectionNames);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	}
	
	public void setShadowEnabled(boolean enabled) {
		showShadow = enabled;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) filter = new ArtistFilter2(this);
		return filter;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// The section must lie in 0 to sectionNames.length - 1. The result is the last row stored
		// for that name.
		String key = sectionNames[section];
		return (Integer) sectionIndex.get(key);
	}


	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}
	

	@Override
	public Object[] getSections() {
		return sectionNames;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ArtistViewHolder2 holder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder from the
		// view's tag is reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			v = activity.getLayoutInflater().inflate(R.layout.artist_view, null, false);			
			
			v.setMinimumHeight(60);
			

			holder = new ArtistViewHolder2();
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.counterView = (TextView) v.findViewById(R.id.counter);		
			holder.container = (ViewGroup) v.findViewById(R.id.main);
			holder.titleView = (TextView) v.findViewById(R.id.title);
			holder.circleView = v.findViewById(R.id.round);
			holder.circleView2 = v.findViewById(R.id.round2);
			
			v.setTag(holder);

		} 
		holder = (ArtistViewHolder2) v.getTag();

		Genre entry = items.get(position);

			holder.nameView.setText(helper.getGenreName(Lounge.context, entry.genreId));
			if (entry.count != 0) {
				holder.counterView.setText(String.valueOf(entry.count) + " " + activity.getString(R.string.songs).toLowerCase());
				if (holder.counterView.getVisibility() == View.GONE) {
					holder.counterView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.counterView.setVisibility(View.GONE);
			}
			// getGenreName must return at least one character here.
			holder.titleView.setText(helper.getGenreName(Lounge.context, entry.genreId).substring(0, 1));
			
			// The row's place as a percentage, using integer division. With 4 items, row 0 gives w
			// = 25, so the alphas are 45 and 15; row 3 gives w = 100, so they are 0 and 60. This
			// fades the first circle out and the second in down the list.
			int w = (position + 1) * 100 / items.size();
			holder.circleView.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
			int alpha = 60 - 60 * w / 100;
			holder.circleView.getBackground().setAlpha(alpha);
			holder.circleView2.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
			alpha = 60 * w / 100;
			holder.circleView2.getBackground().setAlpha(alpha);


		// A single row gets the full shadow background; otherwise the first row gets the top one,
		// the last row the bottom one and all others the middle one.
		if (showShadow) {
			if (items.size() == 1) {
				holder.container.setBackgroundResource(R.drawable.shadowed_listitem_background_full_i);
			} else {
				if (position == 0) {
					holder.container.setBackgroundResource(R.drawable.shadowed_listitem_background_top_i);
				} else if (position == items.size() - 1) {
					holder.container.setBackgroundResource(R.drawable.shadowed_listitem_background_bottom_i);
				} else {
					holder.container.setBackgroundResource(R.drawable.shadowed_listitem_background_middle_i);
				}
			}
		}
		return v;
	}
}
