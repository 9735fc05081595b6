/*
 * Lists Artist items in artist_view rows, with a name filter and a fast-scroll section index. The
 * constructor copies the incoming list into items, which GroupFilter searches. It also builds
 * sectionIndex and sectionTitles once from the names present at that time; filtering does not
 * rebuild them. getView binds the name, the song count and an initial, and tints two round
 * backgrounds whose opacity shifts with the row's place in the list.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroupListAdapter extends ArrayAdapter implements Filterable, SectionIndexer{
    private Activity activity;
    private final ArrayList data;
    MemoryCache state = new MemoryCache();
    GroupFilter filter;
    boolean filterEnabled = false;
    /**
     * Snapshot of the constructor's list; GroupFilter matches against it, so clearing the query
     * restores every original artist.
     */
    public List items;
    private LayoutInflater inflater=null;
    /**
     * Maps each upper-cased name to an Integer list position; getPositionForSection reads it.
     */
    HashMap sectionIndex;
    /**
     * Sorted keys of sectionIndex; a section number is an index into this array.
     */
    String[] sectionTitles;
    Typeface font;

    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public GroupListAdapter(Activity a, ArrayList d) {
        super(a, R.layout.vk_group_list_item, d);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        activity = a;
        data=d;
        items = new ArrayList(data);
        sectionIndex = new HashMap();

        int size = data.size();
        // The key is the whole upper-cased artistName, not a first letter; a later duplicate
        // overwrites, so each key maps to its last position.
        for (int i = 0; i < size; i++) {
            String ch = ((com.perm.kate.api.Artist)data.get(i)).artistName.toUpperCase();
            sectionIndex.put(ch, i);
        }

        Set sectionLetters = sectionIndex.keySet();
        ArrayList sectionList = new ArrayList(sectionLetters);
        // Sorted in String order, so names "b" and "A" give titles ["A", "B"], where section 0 is
        // "A".
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        font = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
    }

    /**
     * Only affects getView, where it turns on the top, middle, bottom or full row backgrounds.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    /**
     * Created on first request and then reused, so every caller shares one GroupFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new GroupFilter(this);
        }
        return filter;
    }

    public int getPositionForSection(int section) {
        // Looks up the title for the section in sectionIndex; if "A" was stored at position 1,
        // section 0 returns 1.
        return (Integer)sectionIndex.get(sectionTitles[section]);
    }

    public int getSectionForPosition(int pos) {
        return 1;
    }

    public Object[] getSections() {
        return sectionTitles;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int ll;
        int flalpha, slalpha;
        // Inflates and caches sub-views only for new rows; recycled rows reuse the ViewHolder kept
        // in their tag.
        if(convertView == null)
        {

            convertView = activity.getLayoutInflater().inflate(R.layout.artist_view, null, false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.counter = (TextView) convertView.findViewById(R.id.counter);
            holder.mainLayout = (ViewGroup) convertView.findViewById(R.id.main);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.firstRound = convertView.findViewById(R.id.round);
            holder.secondRound = convertView.findViewById(R.id.round2);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        com.perm.kate.api.Artist artist = (com.perm.kate.api.Artist)data.get(position);

        holder.name.setText(artist.artistName);
        // Shows the song count followed by the lowercased "songs" string, e.g. "12 songs".
        holder.counter.setText(String.valueOf(artist.songsCount) + " " + activity.getString(R.string.songs).toLowerCase());
        // Shows the first character of the name, or "#" when the name is null or empty.
        if (artist.artistName != null && artist.artistName.length() > 0) {
            holder.title.setText(artist.artistName.substring(0, 1));
        } else {
            holder.title.setText("#");
        }

        // position in the list as a percentage, used to fade between the two round backgrounds
        ll = (position + 1) * 100 / data.size();

        holder.firstRound.getBackground().setColorFilter(Lounge.mTheme.mAccentColor ,PorterDuff.Mode.MULTIPLY);
        // The first background fades from 60 toward 0 as ll grows; with 4 rows, position 1 gives
        // ll 50 and alpha 30, and the last row gives alpha 0.
        flalpha = 60 - 60 * ll / 100;
        holder.firstRound.getBackground().setAlpha(flalpha);

        holder.secondRound.getBackground().setColorFilter(Lounge.mTheme.mDarkenColor ,PorterDuff.Mode.MULTIPLY);
        // The second background rises from 0 toward 60 against the first; the last row has ll 100
        // and gets alpha 60.
        slalpha = ll * 60 / 100;
        holder.secondRound.getBackground().setAlpha(slalpha);

        // A single row gets the full background; otherwise the first row gets top, the last gets
        // bottom and the others get middle.
        if (filterEnabled) {
            if (data.size() == 1) {
                holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_full_i);
            } else {
                if (position == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_top_i);
                } else {
                    if (position == data.size() - 1) {
                        holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_bottom_i);
                    } else {
                        holder.mainLayout.setBackgroundResource(R.drawable.shadowed_listitem_background_middle_i);
                    }
                }
            }
        }

        return convertView;
    }
}
