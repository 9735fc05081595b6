/*
 * Shows artists in a list, each with its name and song count, and supports text filtering and
 * fast-scroll sections. The constructor keeps the caller's list as the displayed list, copies it
 * into original for filtering, and builds the section index once from the names. The filter
 * searches original, and publishResults clears and refills the displayed list, which getView reads
 * by position.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Artist;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkArtistsAdapter extends ArrayAdapter<Artist> implements Filterable,SectionIndexer {
	private Activity activity;
	/**
	 * The same list passed to the superclass, so the clear() and add() calls in publishResults
	 * change it.
	 */
	private final ArrayList<Artist> list;
	public List <Artist> original;
	Chat chat;
	MemoryCache memoryCache = new MemoryCache();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	Typeface tf;
	FriendsFilter filter;

	public VkArtistsAdapter(Activity context,ArrayList<Artist> users) {
		super(context, R.layout.vk_group_list_item, users);
		this.activity = context;
		this.list = users;
		// A snapshot that filtering never changes, so clearing the filter can restore every
		// artist.
		this.original = new ArrayList<Artist>(users);
        this.alphaIndexer = new HashMap<String, Integer>();
        int size = users.size();
        // Keys are whole upper-cased names, not first letters. With duplicates the later position
        // wins: "Abba" at 0 and "ABBA" at 3 both map "ABBA" to 3.
        for (int x=0;x<size;x++) {
            Artist user = users.get(x);
            String key = user.artistName;
            key = key.toUpperCase();
            alphaIndexer.put(key, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sections are the distinct keys in sorted string order.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(activity.getAssets(),"fonts/ROBOTO-LIGHT.TTF");
	}
	
	/**
	 * Recycles convertView and keeps its TextViews in a ViewHolder tag. The count line reads, for
	 * example, "12 songs", built from songsCount and the lower-cased string resource.
	 */
	public View getView(final int position, View convertView,ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflator = activity.getLayoutInflater();
			rowView = inflator.inflate(R.layout.artist_view, null, false);
			rowView.setMinimumHeight(60);
		    final ViewHolder viewHolder = new ViewHolder();
		    viewHolder.artist = (TextView) rowView.findViewById(R.id.name);
		   	viewHolder.counter = (TextView) rowView.findViewById(R.id.counter);
		    rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		final Artist item = list.get(position);
		holder.artist.setText(item.artistName);
		holder.counter.setText(String.valueOf(item.songsCount) + " "+activity.getString(R.string.songs).toLowerCase());
		return rowView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Maps a section index to its sorted key, then to the list position stored for that key.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new FriendsFilter();
		return filter;
	}

	private class FriendsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is case-insensitive and by substring, so "ab" matches both "Abba" and
			// "Kabaka". A null or empty constraint returns the whole original list.
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				List<Artist> founded = new ArrayList<Artist>();
				for (Artist item : original) {
					if (item.artistName.toLowerCase().contains(constraint)) {
						founded.add(item);
					}
				}
				result.values = founded;
				result.count = founded.size();
			} else {
				result.values = original;
				result.count = original.size();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// Clears the adapter and adds the filtered artists back one by one, then refreshes the
			// list.
			clear();
			for (Artist item : (List<Artist>) results.values) {
				add(item);
			}
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		protected TextView artist,counter;
	}
}
