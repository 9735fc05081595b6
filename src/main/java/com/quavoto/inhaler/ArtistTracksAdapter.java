/*
 * Lists Track items as rows showing artist, title, a 1-based counter and a formatted duration,
 * with text search and fast-scroll sections. The constructor copies the given list into
 * `original`, builds a section index from upper-cased track names, and loads a typeface, two
 * colours and, when a token exists, an Api client. getFilter creates one FriendsFilter, which
 * searches `original` on a worker thread and then refills the adapter through clear and add.
 * getView reads rows from `list` and recycles row views through ViewHolder tags.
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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Track;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ArtistTracksAdapter extends ArrayAdapter<Track> implements Filterable, SectionIndexer {
    MemoryCache memoryCache = new MemoryCache();
    FriendsFilter filter;
	String [] sections;
	private LayoutInflater inflater=null;
	private Activity activity;
	private final List<Track> list;
	Chat chat;
	Api api;
	boolean dragable = false;
	public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Maps each upper-cased track name to the position of its last occurrence in the starting
     * list; `sections` holds the same keys, sorted.
     */
    HashMap<String, Integer> alphaIndexer;
    Typeface tf;
    int color_normal, color_orange;
    public int playingPosition;
    /**
     * A copy made in the constructor, so the filter always searches the full starting set and a
     * narrower search never depends on the previous result.
     */
    public ArrayList<Track> original;
	
	public ArtistTracksAdapter(Activity context, List<Track> list) {
        super(context, R.layout.vk_group_list_item, list);
        this.activity = context;
        this.list = list;
        original = new ArrayList<Track>(list);
		
		alphaIndexer = new HashMap<String, Integer>();
        final int size = list.size();
        // The client is built only when a token exists, so `api` stays null for a signed-out user.
        if (Account.access_token!=null)
        	api=new Api(Account.access_token, Const.API_ID);
        
	    // Keys are whole track names, not first letters, so duplicates collapse: names "Home" at 0
	    // and "home" at 3 both become "HOME", which maps to 3.
	    for (int x = 0; x < size; x++) {
	      Track s = list.get(x);
	      String ch = s.name;
	        ch = ch.toUpperCase();
	         
	      alphaIndexer.put(ch, x);
	    }

	    Set<String> sectionLetters = alphaIndexer.keySet();

	    ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

	    // Sorting the keys puts the sections in string order, so section i stands for the i-th
	    // smallest name.
	    Collections.sort(sectionList);
	    
	    sections = new String[sectionList.size()];

	    sectionList.toArray(sections);
	    
	    inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface and both colours are loaded once here rather than for every row.
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
		
        color_normal = activity.getResources().getColor(R.color.text_primary_light);
        color_orange = activity.getResources().getColor(R.color.orange);
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the ViewHolder stored as the
        // tag spares the findViewById lookups when a row is reused.
        if (view == null) {
          LayoutInflater vi = activity.getLayoutInflater();
          view = vi.inflate(R.layout.auido_view_big, null, false);
          // The minimum height is given in pixels.
          view.setMinimumHeight(60);
          holder = new ViewHolder();
          holder.artist = (TextView) view.findViewById(R.id.artistTextView);
          holder.title = (TextView) view.findViewById(R.id.titleTextView);
          holder.counter = (TextView) view.findViewById(R.id.counter);
          holder.drag=(ImageView)view.findViewById(R.id.drag);
          holder.time = (TextView) view.findViewById(R.id.durationTextView);

          view.setTag(holder);
        }
        else holder = (ViewHolder) view.getTag();

        final Track audio = list.get(position);
        holder.artist.setText(audio.artist.name);
        holder.title.setText(audio.name);
        
        holder.time.setText(helper.getMediaTime(audio.duration));
        
        // The counter is 1-based, so position 0 shows "1".
        holder.counter.setText(String.valueOf(position + 1));
        
        return view;
    }

	@Override
	public int getPositionForSection(int section) {
		// Looks up the sorted key at `section` and returns its stored position; a section outside
		// the array's bounds throws.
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
		// One filter is created on the first request and then reused.
		if (filter == null)
            filter = new FriendsFilter();
        return filter;
	}
	
	private class FriendsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null)
                constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.toString().length() > 0) {
                ArrayList<Track> founded = new ArrayList<Track>();

                for (Track t : original){
                        if (t.name.toLowerCase().contains(constraint)  || t.artist.name.toLowerCase().contains(constraint)){
                    	founded.add(t);
                        }
                }
                result.values = founded;
                result.count = founded.size();
            }else {
                result.values = original;
                result.count = original.size();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        	clear();
            for (Track o : (List<Track>) filterResults.values) {
            	add(o);
            }
            notifyDataSetChanged();
        }
    }
	
	static class ViewHolder {

	    protected TextView artist;
	    protected TextView title;
	    protected TextView counter;
	    protected TextView time;
	    protected ImageView image;
	    protected ImageView drag;
	}

	
}
