/*
 * Lists tracks in a large audio row and supports filtering and fast-scroll sections. The
 * constructor keeps a copy of the list for filtering and builds a section index keyed by each
 * track name in upper case, then sorts the keys into sectionLetters. It also loads the font and
 * colours. getView reuses rows through a view holder and fills in the artist, title, one-based
 * position, duration and date; it hides the duration and date when they are zero.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoto.inhaler.LastfmApi.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TrackListAdapter extends ArrayAdapter<Track> implements Filterable, SectionIndexer {
    /**
     * The list given to the superclass; getView reads rows from it by position.
     */
    private final List tracks;
    private Activity activity;
    /**
     * Copy of the list as passed in, kept apart from tracks.
     */
    public ArrayList allTracks;
    MemoryCache state = new MemoryCache();
    com.perm.kate.api.Api api;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    FeedFilter filter;
    boolean filtering = false;
    /**
     * Maps each upper-cased name to the last position holding it; e.g. tracks named "Intro" at 2
     * and 7 map INTRO to 7.
     */
    HashMap<String, Integer> sectionIndex;
    /**
     * Sorted keys of sectionIndex; getSections returns this array, and getPositionForSection
     * indexes into it.
     */
    String[] sectionLetters;
	Typeface typeface;
	int primaryTextColor;
	int accentColor;
;

    public TrackListAdapter(Activity a, List objects) {
        super(a, R.layout.vk_group_list_item, objects);
        this.activity = a;
        this.tracks = objects;
        allTracks = new ArrayList(objects);
		sectionIndex = new HashMap<String, Integer>();
        int size = objects.size();
       
		// The Api exists only when a token is present; otherwise it stays null.
		if (Account.access_token != null) {
			api = new com.perm.kate.api.Api(Account.access_token,Const.API_ID);
        }
         
        for(int i = 0; i < size; i++) {
            // Keys are whole names rather than first letters, so each distinct name is its own
            // section.
            String ch =  ((Track)objects.get(i)).name.toUpperCase();
            sectionIndex.put(ch, i);
        }
		Set<String> keys = sectionIndex.keySet();
		ArrayList sectionList = new ArrayList<String>(keys);
		// Natural String order compares character codes, so names starting with digits sort before
		// letters.
		Collections.sort(sectionList);
		sectionLetters = new String[sectionList.size()];
		sectionList.toArray(sectionLetters);
		
		inflater = (LayoutInflater)activity.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
		primaryTextColor = activity.getResources().getColor(R.color.text_primary_light);
		accentColor = activity.getResources().getColor(R.color.orange);

    }

   /**
    * Created lazily on first request and reused afterwards.
    */
   public Filter getFilter() {
        if(filter == null){
            filter = new FeedFilter(this);
        }
        return filter;
    }

   
    @Override
    public int getPositionForSection(int section)
    {
        // section must lie within sectionLetters; the map then gives the last position for that
        // name.
        return sectionIndex.get(sectionLetters[section]);
    }

    @Override
    public int getSectionForPosition(int position)
    {
         return 1;
    }

    @Override
    public Object[] getSections()
    {
         return sectionLetters;
    }
   

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

        // Views are inflated only when no recycled view is passed; the holder stored as the tag
        // spares later calls the findViewById lookups.
        if (vi == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.auido_view_big, null, false);
			vi.setMinimumHeight(60); 
			FriendViewHolder holder = new FriendViewHolder();
            holder.titleView = (TextView) vi.findViewById(R.id.artistTextView);
            holder.subtitleView = (TextView) vi.findViewById(R.id.titleTextView);
            holder.statusView = (TextView) vi.findViewById(R.id.counter);
            holder.photoView = (ImageView) vi.findViewById(R.id.drag);
			holder.noteView = (TextView) vi.findViewById(R.id.durationTextView);
			holder.countView = (TextView) vi.findViewById(R.id.date_text_view);
            vi.setTag(holder);
        }
        
        FriendViewHolder holder = (FriendViewHolder)vi.getTag();
        // tracks is the same list the superclass counts, so positions line up with getCount.
        Track track = (Track)tracks.get(position);
		holder.titleView.setText(track.artist.name);
		holder.subtitleView.setText(track.name);
		holder.noteView.setText(helper.getMediaTime(track.duration));
        // One-based rank, e.g. position 0 shows 1.
        holder.statusView.setText(String.valueOf(position+1));
		
		// Visibility is set both ways because a recycled row may carry the previous track's state;
		// a zero duration hides the text.
		if (track.duration == 0){
			holder.noteView.setVisibility(View.GONE);
		}
			else{
			holder.noteView.setVisibility(View.VISIBLE);
		}
        
        // A zero date hides the date text the same way; otherwise helper.getDate formats it.
        if(track.date != 0){
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(helper.getDate(Lounge.context, track.date, true));
        }
        else {
            holder.countView.setVisibility(View.GONE);
        }
          
		return vi;
    }

}
