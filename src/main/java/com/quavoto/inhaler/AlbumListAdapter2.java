/*
 * Lists audio albums with alphabetic fast-scroll sections and a title filter. The constructor
 * keeps the given list for row binding and a copy in visibleAlbums for filtering. It also builds a
 * map from uppercased titles to positions and a sorted array of those titles as sections.
 * getFilter lazily creates an AlbumFilter3, which rewrites the adapter's rows from visibleAlbums.
 * getView binds each row, fading between two tinted round backgrounds according to the row's place
 * in the list.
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

import com.perm.kate.api.AudioAlbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AlbumListAdapter2 extends ArrayAdapter implements Filterable, SectionIndexer {

    boolean shadowed = false;
    HashMap sectionIndex;
    /**
     * A copy of the album list taken at construction. AlbumFilter3 searches it and restores it
     * when the query is empty.
     */
    public List visibleAlbums;
    String[] sections;
    private LayoutInflater inflater=null;
    private Activity activity;
    /**
     * The list handed to the constructor. getView reads each row's album and the list size from
     * it.
     */
    private final ArrayList albums;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    MemoryCache helper = new MemoryCache();
    Typeface typeface;

    public AlbumListAdapter2(Activity act, ArrayList albums) {
        super(act, R.layout.vk_group_list_item, albums);
        this.activity = act;

        this.albums = albums;
        this.visibleAlbums = new ArrayList(albums);

        sectionIndex = new HashMap();
        // Each uppercased title maps to its position. Titles that match ignoring case share a key,
        // and the later index overwrites the earlier one, so "rock" at 0 and "Rock" at 3 give
        // "ROCK" position 3.
        for (int i = 0; i < albums.size(); i++) {
            String name = ((AudioAlbum)albums.get(i)).title;
            name = name.toUpperCase();
            sectionIndex.put( name, i);
        }

        Set keys = sectionIndex.keySet();
        ArrayList keyList = new ArrayList(keys);

        // Sections are whole uppercased titles in natural String order, one per distinct key, not
        // initial letters.
        Collections.sort(keyList);
        sections = new String[keyList.size()];
        keyList.toArray(sections);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    AlbumFilter3 filter;

    @Override
    public Filter getFilter() {
        // The filter is created on the first request and reused afterwards.
        if( filter == null)
            filter = new AlbumFilter3( this );
        return filter;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must lie between 0 and sections.length - 1. The title at that index is looked up
        // in sectionIndex to get its list position.
        return ((Integer) sectionIndex.get(sections[section]));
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
        // Only newly inflated rows get a holder. Recycled rows reuse the holder stored in their
        // tag.
        if(convertView==null) {
            vi = activity.getLayoutInflater().inflate(R.layout.artist_view, null, false);
            vi.setMinimumHeight(60);

            AlbumViewHolder3 holder = new AlbumViewHolder3();
            holder.name = (TextView)vi.findViewById(R.id.name);
            holder.counter = (TextView)vi.findViewById(R.id.counter);
            holder.counter.setVisibility(View.GONE);
            holder.mainLayout = (ViewGroup)vi.findViewById(R.id.main);
            holder.initial = (TextView)vi.findViewById(R.id.title);

            holder.roundFirst= vi.findViewById(R.id.round);
            holder.roundSecond = vi.findViewById(R.id.round2);

            vi.setTag(holder);
        }

        final AlbumViewHolder3 holder = (AlbumViewHolder3)vi.getTag();

        final AudioAlbum s = (AudioAlbum) albums.get(position);
        holder.name.setText(s.title);

        // fade from the first round background to the second one along the list
        int percentage = (100 * (position+1) / albums.size());

        // For example, with 4 albums, position 0 gives percentage 25, so the first round gets
        // alpha 45 and the second gets 15. The last position gives 100, for alphas 0 and 60.
        // Integer division truncates at each step.
        holder.roundFirst.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
        holder.roundFirst.getBackground().setAlpha(60 - (60 * percentage) / 100);
        holder.roundSecond.getBackground().setColorFilter(Lounge.mTheme.mDarkenColor, PorterDuff.Mode.MULTIPLY);
        holder.roundSecond.getBackground().setAlpha((60 * percentage) / 100);

        // The initial shows the title's first character, or "#" when the title is null or empty.
        if(s.title != null && s.title.length() > 0) holder.initial.setText(s.title.substring(0, 1));
        else holder.initial.setText("#");

        if(shadowed) {
            // A single album gets the full background. Otherwise the first row gets the top
            // background, the last row the bottom one, and the rest the middle one, so 3 albums
            // come out top, middle, bottom.
            if(albums.size() == 1) {
                holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_full_i);
            }
            else if(position == 0) {
                holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_top_i);
            }
            else if(position == albums.size() - 1) {

                holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_bottom_i);
            }
            else {
                holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_middle_i);
            }
        }

        return vi;
    }
}
