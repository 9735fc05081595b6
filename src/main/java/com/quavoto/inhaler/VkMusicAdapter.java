/*
 * Binds Audio tracks to recycled rows that show a 1-based position, the artist, the title, the
 * duration and a pin for cached tracks. In player mode, the row at playingPosition gets the accent
 * color. The constructor keeps the passed list as the live backing list and copies it into
 * original, which the filter searches. Publishing filter results rewrites the live list and
 * rebuilds the section index of sorted upper-cased titles. Row ids come from mIdMap, which
 * updateMap fills from the list order at the time it runs, and hasStableIds reports those ids as
 * stable.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VkMusicAdapter extends ArrayAdapter<Audio> implements Filterable, SectionIndexer {

	private Activity activity;
	private final List<Audio> list;
	/**
	 * Snapshot of the items taken at construction. Filtering always searches this copy, so
	 * clearing the live list in publishResults loses no tracks.
	 */
	public ArrayList<Audio> original;
	String[] sections;
	HashMap<String, Integer> alphaIndexer;
	FriendsFilter filter;
	/**
	 * Compared with the adapter position, so after filtering it points to whatever track sits at
	 * that index in the current list.
	 */
	public int playingPosition;
	Typeface tf;
	Chat chat;
	boolean dragable =false; 
	boolean isInPlayer = false;
	int color_orange;
	int color_white;
	int color_normal;
	int color_secondary;
	private LayoutInflater inflater = null;	
	public ImageLoader imageLoader;
	Api api;
	View.OnTouchListener mTouchListener;

	AnimationDrawable playingAnimation;
	MemoryCache memoryCache=new MemoryCache();

	public VkMusicAdapter(Activity context,  List<Audio> items, boolean is_in_player) {
		super(context, R.layout.vk_group_list_item, items);	
		imageLoader = ImageLoader.getInstance();
		activity = context;
		list = items;
		original = new ArrayList<Audio>(list);
		isInPlayer = is_in_player;
		alphaIndexer = new HashMap<String,Integer>();
		// Without an access token, api stays null.
		if (Account.access_token!=null){			
			api = new Api(Account.access_token, Const.API_ID);
		}
		indexSections();
		// Runs after list is assigned, so each initial track gets its index in the passed list as
		// its id.
		updateMap();
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
		color_normal = activity.getResources().getColor(R.color.text_primary_light);
		color_secondary = activity.getResources().getColor(R.color.text_secondary);
		color_orange = Lounge.mTheme.mAccentColor;
		color_white = Color.parseColor("#ffffff");	
	}

	/**
	 * Maps each track to its index at the last updateMap. Entries are only added or overwritten,
	 * never removed.
	 */
	HashMap<Audio, Integer> mIdMap = new HashMap<Audio, Integer>();

	@Override
	public long getItemId(int position) {
		final int INVALID_ID = -1;
		try{
			// The check is against the current list. An item missing from the map fails to
			// unbox and ends in the catch, returning 0.
			if (position < 0 || position >= list.size()) {
				return INVALID_ID;
			}
			Audio item = getItem(position);
			return mIdMap.get(item);
		}
		catch(Exception ex){
			return 0;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Call this after the list changes. A moved track gets its new index, tracks no longer in the
	 * list keep their old entries, and of two equal tracks the later index wins.
	 */
	public void updateMap(){		
		for (int i = 0; i < list.size(); ++i) {
			mIdMap.put(list.get(i), i);
		}		
	}
	public void setTouchListener(View.OnTouchListener listener) {
		this.mTouchListener = listener;
	}

	static class ViewHolder{
		protected TextView artist;
		protected TextView counter;
		protected TextView title;
		protected TextView time;
		protected ImageView pin;
		protected ImageView image;
		protected ImageView drag;
		protected View main;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {	
		View vi=view;	
		if(view==null){
			// Inflated without a parent, so the root's layout_ attributes from the XML are not
			// applied.
			vi = activity.getLayoutInflater().inflate(R.layout.auido_view_big, null, false);
			vi.setMinimumHeight(60);
			final ViewHolder viewHolder = new ViewHolder();	
			viewHolder.artist = (TextView) vi.findViewById(R.id.artistTextView);
			viewHolder.title = (TextView) vi.findViewById(R.id.titleTextView);
			viewHolder.counter = (TextView)vi.findViewById(R.id.counter);
			viewHolder.drag = (ImageView)vi.findViewById(R.id.drag);
			viewHolder.pin = (ImageView)vi.findViewById(R.id.pin);
			viewHolder.time = (TextView)vi.findViewById(R.id.durationTextView);
			viewHolder.main = vi.findViewById(R.id.mainLayout);
			// Read only when a row is first inflated, so rows made before dragable changes keep
			// their old handle visibility.
			if (dragable || isInPlayer)
				viewHolder.drag.setVisibility(View.VISIBLE);
			vi.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) vi.getTag();		
		Audio audio = list.get(position);
		// Position 0 shows "1".
		holder.counter.setText(String.valueOf(position+1));
		holder.artist.setText(audio.artist);



		holder.title.setText(audio.title);
		holder.time.setText(helper.getMediaTime(audio.duration));
		// Text colors are set only in player mode. Otherwise a recycled row keeps the colors its
		// layout gave it.
		if(isInPlayer){
			if (position==playingPosition){
				holder.title.setTextColor(color_orange);
				holder.artist.setTextColor(color_orange);
			}
			else{
				holder.title.setTextColor(color_normal);
				holder.artist.setTextColor(color_secondary);
			}
		}

		// Set in both branches because a recycled row may still show the previous track's pin.
		if (audio.cached){
			holder.pin.setVisibility(View.VISIBLE);
		}
		else{
			holder.pin.setVisibility(View.GONE);
		}

		return vi;
	}

	@Override
	public int getPositionForSection(int section) {	
		// Returns the last index holding that title. For titles "b", "A", "b", sections are [A,
		// B], so section 1 gives 2.
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 1, whatever its title.
		return 1;
	}

	@Override
	public Object[] getSections() {	
		return sections;
	}

	/**
	 * A later position overwrites an earlier one with the same upper-cased title, so each key maps
	 * to the last index holding that title. A track without a title gets no section.
	 */
	private void indexSections() {
		// Cleared so that, after filtering, titles of hidden tracks do not stay as sections.
		alphaIndexer.clear();
		for (int x = 0; x < list.size(); x++) {
			String ch = list.get(x).title;
			if (ch != null) alphaIndexer.put(ch.toUpperCase(), x);
		}
		ArrayList<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
		Collections.sort(sectionList);
		sections = sectionList.toArray(new String[sectionList.size()]);
	}


	@Override
	public Filter getFilter() {		
		// Created on first use and then reused for every later filter call.
		if(filter == null)	filter = new FriendsFilter();
		return filter;
	}	

	//================ FILTER ===========================================================
	private class FriendsFilter extends Filter{		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lower-cased so matching ignores case, for example "bea" matches the artist "The
			// Beatles".
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if(constraint != null && constraint.toString().length() > 0) {
				List<Audio> founded = new ArrayList<Audio>();
				for(Audio t : original) {
					if(t.title.toLowerCase().contains(constraint) || t.artist.toLowerCase().contains(constraint)) {						
						founded.add(t);
					}
				}
				result.values = founded;
				result.count = founded.size();
			}else {
				// A null or empty constraint restores the whole original set.
				result.values = original;
				result.count = original.size();
			}

			return result;			
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// clear and add go through ArrayAdapter, which holds the same list object as list, so
			// getView and indexSections see the filtered tracks. mIdMap is not refreshed here.
			clear();			
			for(Audio o : (List<Audio>)filterResults.values){
				add(o);
			}
			indexSections();
			notifyDataSetChanged();
		}
	}	
}
