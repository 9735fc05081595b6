/*
 * Lists music genres by the display name that helper.getGenreName returns for each genreId. Each
 * row shows a song count when it is non-zero. Fast-scroll sections are the sorted, upper-cased
 * genre names, and each name maps to a list position. A case-insensitive substring filter searches
 * a snapshot taken at construction and refills the adapter's live list with the matches.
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
import com.perm.kate.api.Chat;
import com.perm.kate.api.Genre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

// Класс для вывода списка вк жанров
public class VkGenresAdapter extends ArrayAdapter<Genre> implements Filterable,SectionIndexer {
	MemoryCache memoryCache = new MemoryCache();

	/**
	 * This is the unfiltered set the filter searches; an empty or null constraint restores it in
	 * full.
	 */
	public List<Genre> original;
    public ImageLoader imageLoader=ImageLoader.getInstance();
 private Activity activity;
    private LayoutInflater inflater=null;
    FriendsFilter filter;
	/**
	 * The key is a whole upper-cased genre name and the value is a position. Because put
	 * overwrites, a name found at positions 0 and 3 maps to 3.
	 */
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	private final ArrayList<Genre> list;
	Chat chat;
	
	Typeface tf;
	
	/**
	 * Holds a row's two TextViews in the view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
	    protected TextView artist;
	    protected TextView counter;
	  }


	public VkGenresAdapter(Activity context, ArrayList<Genre> list) {
        super(context, R.layout.vk_group_list_item, list);
        activity = context;
        this.list=list;
        // A separate copy is required because publishResults clears and refills list, which is
        // this.list; without it the full set could not be restored after filtering.
        original=new ArrayList<Genre>(list);
		alphaIndexer = new HashMap<String, Integer>();
		int size = list.size();


	            for (int x = 0; x < size; x++) {
	               Genre s = list.get(x);
	                // The full name, not its first letter, becomes the section key, so each
	                // distinct name forms its own section.
	                String ch = helper.getGenreName(context, s.genreId);
	                // convert to uppercase otherwise lowercase a -z will be sorted after upper A-Z
	                ch = ch.toUpperCase();

	                    alphaIndexer.put(ch, x);
	            }	
				Set<String> sectionLetters = alphaIndexer.keySet();	
				 // create a list from the set to sort
				 ArrayList<String> sectionList = new ArrayList<String>(
				                sectionLetters);	
				 // Sorting fixes the section order, and getPositionForSection turns a section
				 // index back into a list position through alphaIndexer.
				 Collections.sort(sectionList);	
				 sections = new String[sectionList.size()];	
				 sectionList.toArray(sections);	

		       inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    tf= Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");

    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.artist_view, null, false);
			rowView.setMinimumHeight(60);
		    viewHolder = new ViewHolder();
		    viewHolder.artist = (TextView) rowView.findViewById(R.id.name);
		    viewHolder.counter= (TextView) rowView.findViewById(R.id.counter);

		    rowView.setTag(viewHolder);
		
		  } else {
			  viewHolder = (ViewHolder) rowView.getTag();
		  }
		// Rows read from list, which the filter clears and refills, so a position always refers to
		// the current filtered content.
		Genre a = list.get(position);

		        viewHolder.artist.setText(helper.getGenreName(activity, a.genreId));
		        // A recycled row may arrive with its counter hidden by an earlier zero-count
		        // genre, so it is made visible again when the count is non-zero. A count of 12
		        // shows "12" followed by the lowercased songs string.
		        if (a.count!=0)
		        {
			        viewHolder.counter.setText(String.valueOf(a.count) + " " + activity.getString(R.string.songs).toLowerCase());
			        if(viewHolder.counter.getVisibility()==View.GONE) viewHolder.counter.setVisibility(View.VISIBLE);
		        }
		        else viewHolder.counter.setVisibility(View.GONE);
		return rowView;
	}
	/**
	 * The section index must be below sections.length, and the stored Integer is unboxed on
	 * return.
	 */
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}
	public int getSectionForPosition(int position) {
        return 1;
    }
	public Object[] getSections() {
		return sections;
	}
	
	  /**
	   * The filter is created on first use and then reused for every later query.
	   */
	  public Filter getFilter() {
			if (filter == null){
	            filter = new FriendsFilter();
	        }
	        return filter;
	    }
	
		private class FriendsFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            // Both the constraint and each name are lowercased, so "RO" and "ro" both match a
	            // genre shown as "Rock".
	            if (constraint != null) constraint = constraint.toString().toLowerCase();
	            FilterResults result = new FilterResults();
	        if(constraint != null && constraint.toString().length() > 0){
	                List<Genre> founded = new ArrayList<Genre>();
	           
		                for(Genre t : original) {
		                    if(helper.getGenreName(activity, t.genreId).toLowerCase().contains(constraint)){
		                        founded.add(t);
		                    }
		                }
		               
	                result.values = founded;
	                result.count = founded.size();
	            }else{
	                result.values = original;
	                result.count = original.size();
	            }
	            return result;
	        }

	        @Override
	        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
	            // Runs on the UI thread with the worker thread's result. clear and add change the
	            // list passed to the superclass, which is this.list.
	            clear();
	            for (Genre o : (List<Genre>) filterResults.values) {
	                add(o);
	            }
	            notifyDataSetChanged();
	        }
	    }

	
}
