/*
 * Adapts a list of artist records to rows showing each artist's name and cover image, and supplies
 * the filter and section index for search and fast scrolling. The constructor builds a sorted
 * section table from uppercased names. getFilter lazily creates one ArtistFilter, which clears and
 * refills the adapter's contents. getView binds each row through a cached view holder and loads
 * covers with the shared image loader.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.views.SquareImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ArtistListAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
	
	private Activity activity;
	
	/**
	 * Holds a snapshot of the initial artists taken in the constructor; the filter searches this
	 * copy while the backing list is cleared and refilled.
	 */
	public List displayedArtists;
	
	private final List artists;
	private LayoutInflater inflater = null;
	HashMap sectionIndex;
	String[] sections;
	Typeface typeface;
	ArtistFilter filter;
	private long lastSeenId = 1;
	
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	
	public ArtistListAdapter(Activity a, List artists) {
		super(a, R.layout.vk_group_list_item, artists);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		activity = a;
		this.artists = artists;
		displayedArtists = new ArrayList(artists);
		sectionIndex = new HashMap();
		int size = artists.size();
		// Each uppercased full name maps to its position; if two names are equal after
		// uppercasing, the later index wins.
		for(int i=0;i<size;i++){
			Artist artist = (Artist) artists.get(i);
			String name = artist.name.toUpperCase();
			sectionIndex.put(name, i);
		}
		Set sectionLetters = sectionIndex.keySet();
		ArrayList sectionList = new ArrayList(sectionLetters);
		// The sorted keys become the sections array, so section i maps back to a list position
		// through sectionIndex.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		inflater = (LayoutInflater)this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	}
	
	@Override
	public Filter getFilter() {
		// The filter is created once and reused, so every filtering call shares the same instance.
		if(filter == null)
			filter =  new ArtistFilter(this);
		return filter;
	}

	@Override
	public int getPositionForSection(int section) {
		return (Integer)sectionIndex.get(sections[section]);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null){
			// A view is inflated only for a new row; a recycled row reuses the holder stored in
			// its tag.
			vi = inflater.inflate(Lounge.mAllowLStyle ? R.layout.artist_lastfm_view_material : R.layout.artist_lastfm_view, null, false);
			vi.setMinimumHeight(55);
			ArtistViewHolder viewHolder = new ArtistViewHolder();
			viewHolder.title = (TextView) vi.findViewById(R.id.textView);
			viewHolder.cover = (SquareImageView) vi.findViewById(R.id.imageView);
			vi.setTag(viewHolder);
		}
		ArtistViewHolder viewHolder = (ArtistViewHolder) vi.getTag();

		Artist artist = (Artist) artists.get(position);
		lastSeenId = 1;
		// The previous cover is cleared first so that a recycled row does not briefly show another
		// artist's image while the new one loads.
		viewHolder.cover.setImageBitmap(null);
		viewHolder.title.setText(artist.name);
		// The large image is preferred, the small one is the fallback, and the default artwork is
		// used when neither is set.
		String imageUrl = "";
		if(artist.image_large != null)
			imageUrl = artist.image_large;
		else if(artist.image_small != null)
			imageUrl = artist.image_small;
		if(imageUrl.length() > 0){
			imageLoader.displayImage(imageUrl, viewHolder.cover, Lounge.defaultOptions);
		}else{
			viewHolder.cover.setImageResource(R.drawable.album_art_default);
		}
		
		return vi;
	}

}
