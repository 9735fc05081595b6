/*
 * Adapter for a list of similar artists that shows each name with an image loaded through
 * Universal Image Loader, or a default picture when no image URL is present. A copy of the
 * starting list is kept in original, so the filter always searches the full set while
 * publishResults replaces what is shown. A section index keyed on whole upper-cased names is built
 * once in the constructor for fast scrolling.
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

import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.views.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SimilarArtistsAdapter extends ArrayAdapter<Artist> implements Filterable, SectionIndexer {

	private final List<Artist> list;
	private LayoutInflater inflater = null;
	private Activity activity;
	private long nameFormat = 1;
	
	Typeface tf;
	FriendsFilter filter;
	public List<Artist> original;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	public SimilarArtistsAdapter(Activity context, List<Artist> list) {
		super(context, R.layout.vk_group_list_item, list);
		activity = context;
		this.list = list;
		this.original = new ArrayList<Artist>(list);
		
		alphaIndexer = new HashMap<String, Integer>();
		int size = list.size();
		
		// Example: "Abba" at 0 and "ABBA" at 3 both map to the key "ABBA", which ends up pointing
		// at 3.
		for (int x = 0; x < size; x++) {
		   Artist s = list.get(x);
		   String ch = s.name;
		   
		   // the whole upper-cased name is the section key; later duplicates overwrite earlier ones
		   ch = ch.toUpperCase();
		   alphaIndexer.put(ch, x);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		
		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorted with String.compareTo, so keys are ordered by character code, with digits before
		// letters.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(Lounge.mAllowLStyle ? R.layout.artist_lastfm_view_material : R.layout.artist_lastfm_view, null, false);
			// Runs only when a row is inflated, and pads the parent list unless
			// helper.isTablet(activity) is true.
			if (!helper.isTablet(activity))
				parent.setPadding(5, 0, 5, 0);
			 view.setMinimumHeight(55);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.textView);
			viewHolder.imageView = (SquareImageView) view.findViewById(R.id.imageView);
			view.setTag(viewHolder);
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		Artist album = list.get(position);
		nameFormat = 1;
		// Clears the recycled row's old picture before the asynchronous load, so a previous
		// artist's image is not shown in the meantime.
		holder.imageView.setImageBitmap(null);
		holder.name.setText(album.name);
		// The extra-large URL is used first, then the large one; with neither, the string stays
		// empty and the row shows album_art_default.
		String imageSize = "";
		if (album.image_extralarge != null)
			imageSize = album.image_extralarge;
		else if (album.image_large != null)
			imageSize = album.image_large;
		if (imageSize.length() > 0)
			imageLoader.displayImage(imageSize, holder.imageView, Lounge.fadeOptions);
		else
			holder.imageView.setImageResource(R.drawable.album_art_default);
		return view;
	}
	
	static class ViewHolder {
		protected TextView name;
		protected SquareImageView imageView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Maps a sorted section to the last position stored for that name.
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
		if (filter == null) {
			filter = new FriendsFilter();
		}
		return filter;
	}
	
	private class FriendsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// We implement here the filter logic
			String str = constraint == null ? null : constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (str == null || str.toString().length() <= 0) {
				// No filter implemented we return all the list
				result.values = original;
				result.count = original.size();
			} else {
				// We perform filtering operation
				List<Artist> founded = new ArrayList<Artist>();
				for (Artist t : original) {
					if (t.name.toLowerCase().contains(str) ) {
						founded.add(t);
					}
				}
				result.values = founded;
				result.count = founded.size();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Now we have to inform the adapter about the new list filtered
			clear();
			
			for (Artist o : (List<Artist>) filterResults.values) {
				add(o);
			}
			notifyDataSetChanged();
		}
	}

}
