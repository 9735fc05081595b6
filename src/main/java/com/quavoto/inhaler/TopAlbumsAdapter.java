/*
 * Shows albums as tiles with the album name, an optional artist name and a cover loaded by
 * ImageLoader, with name search and a section index. The constructor snapshots the list into
 * original and indexes it by upper-cased album name. getView reads the live list, which
 * FriendsFilter empties and refills from original on each query. The section arrays are built once
 * and do not follow filtering.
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

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.views.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TopAlbumsAdapter extends ArrayAdapter<Album> implements Filterable,
		SectionIndexer {

	/**
	 * This is the same list object handed to ArrayAdapter, so the clear() and add() calls in
	 * publishResults change what getView reads.
	 */
	private final List<Album> list;
	private Activity activity;
	MemoryCache memoryCache = new MemoryCache();
	/**
	 * A full, unfiltered copy taken in the constructor; every filter pass searches this, never the
	 * shown list.
	 */
	public List<Album> original;
	Long userToDelete;
	FriendsFilter filter;
	private Boolean showTypes;
	boolean allowCardStyle;
	Chat chat;
	String[] sections;
	HashMap<String, Integer> alphaIndexer;
	private LayoutInflater inflater = null;
	Api api;
	boolean showNames = false;
	
	private long nameFormat = 1;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	Typeface tf;
	

	public TopAlbumsAdapter(Activity context, List<Album> list,
			boolean showArtistNames) {
		super(context, R.layout.vk_group_list_item, list);
		this.activity = context;
		this.list = list;
		this.showTypes = showTypes;
		original = new ArrayList<Album>(list);
		this.allowCardStyle = allowCardStyle;
		showNames = showArtistNames;
		
		// Create Inner Hash Map by upper-cased album name
		alphaIndexer = new HashMap<String, Integer>();
		int size = list.size();
        if (Account.access_token != null)
    		api = new Api(Account.access_token, Const.API_ID);
		// Keys are whole upper-cased names, not first letters, and a repeated name keeps its last
		// position. "Abbey Road" at 0 and "ABBEY ROAD" at 5 make one key mapped to 5.
		for (int x = 0; x < size; x++) {
			Album s = list.get(x);
			String ch = s.name.toString();
			ch = ch.toUpperCase();
			alphaIndexer.put(ch, x);
		}

		// Create Section List
		Set<String> sectionLetters = alphaIndexer.keySet();

		// Create a List from the Set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Sections sort in String natural order, so names starting with digits come before names
		// starting with letters.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			// Views are inflated once per recycled row; the ViewHolder in the tag saves repeated
			// findViewById calls.
			vi = inflater.inflate(Lounge.mAllowLStyle ? R.layout.artist_lastfm_view_material : R.layout.artist_lastfm_view, null, false);
			if (!helper.isTablet(activity))
				parent.setPadding(5, 0, 5, 0);
			vi.setMinimumHeight(55);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) vi.findViewById(R.id.textView);
			viewHolder.artistName = (TextView) vi.findViewById(R.id.textView2);
			// artistName is only made visible here, when showNames is set.
			if (showNames)
			{
				viewHolder.artistName.setVisibility(View.VISIBLE);
			}
			viewHolder.imageView = (SquareImageView) vi
					.findViewById(R.id.imageView);
			viewHolder.tile_background = vi.findViewById(R.id.tile_background);

			vi.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) vi.getTag();


		Album album = list.get(position);
		nameFormat = 1;

		viewHolder.name.setText(album.name);
		if (showNames)
			viewHolder.artistName.setText(album.artist.name);
		// Prefers the extra-large image, then the large one. With neither, the row shows
		// album_art_default instead of loading anything.
		String imageSize = "";
		if (album.image_extralarge != null)
			imageSize = album.image_extralarge;
		else if (album.image_large != null)
			imageSize = album.image_large;

		if (imageSize.length() > 0) {
			imageLoader.displayImage(imageSize, viewHolder.imageView, Lounge.fadeOptions);
		} else
			viewHolder.imageView.setImageResource(R.drawable.album_art_default);

		return vi;
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be an index into sections; the result is the position stored for that name
		// in alphaIndexer.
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

	static class ViewHolder {
		protected TextView name;
		protected TextView artistName;
		protected SquareImageView imageView;
		protected View tile_background;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new FriendsFilter();
		}

		return filter;
	}

	private class FriendsFilter extends Filter {

		/**
		 * Runs off the UI thread. Matching is a lower-case substring test against original, so
		 * "ab" matches "Abbey Road".
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// We implement here the filter logic
			if (constraint != null)
				constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			// A null or empty query yields original itself, restoring the full list.
			if (constraint == null || constraint.toString().length() <= 0) {
				// No filter implemented we return all the list
				result.values = original;
				result.count = original.size();
			} else {
				// We perform filtering operation
				List<Album> founded = new ArrayList<Album>();
				for (Album t : original) {
					if (t.name.toLowerCase().contains(constraint)) {
						founded.add(t);
					}
				}

				result.values = founded;
				result.count = founded.size();
			}
			return result;
		}

		/**
		 * Runs on the UI thread and replaces the adapter's items with the result; sections and
		 * alphaIndexer are not rebuilt.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Now we have to inform the adapter about the new list filtered

			clear();
			List<Album> items = (List<Album>) results.values;
			for (Object object : items) {
				add((Album) object);
			}
			notifyDataSetChanged();
		}

	}
}
