/*
 * Binds a list of Group records to list rows or grid cells, showing each group's name, an optional
 * type or date note, its member count and photo, and adds a name search and an alphabetic section
 * index. The constructor copies the incoming list into original, builds the section index and
 * prepares the inflater. getView picks a row layout when the attached GridView has one column and
 * a cell layout otherwise, and records the choice in listMode, which later decides how the avatar
 * is drawn. The filter searches original, rewrites the adapter contents with clear and add, then
 * rebuilds the section index so section positions match what is shown.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VkGroupsAdapter extends ArrayAdapter<Group> implements Filterable, SectionIndexer {
    String[] sections;
    HashMap<String, Integer> alphaIndexer;
    private Activity activity;
    Api api;
    Chat chat;
    /**
     * Unfiltered snapshot taken in the constructor; every search runs against it, so clearing the
     * search restores the full set.
     */
    public List<Group> original;
    /**
     * Set only when a new view is inflated, so recycled views are bound with the mode of the most
     * recent inflation.
     */
    boolean listMode = false;
    FriendsFilter filter;
    Long userToDelete;
    /**
     * The same list object passed to super, so clear and add inside the filter change it too, and
     * indexSections sees the filtered contents.
     */
    private final List<Group> list;
    private long nameFormat = 1;
    MemoryCache memoryCache = new MemoryCache();
    boolean allowCardStyle;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    Typeface tf;
    GridView gridView;
    private Boolean showTypes;

    static class ViewHolder {
        protected View online;
        protected TextView name;
        protected ImageView image;
        protected ImageButton delete;
        protected TextView note;
        protected TextView membersCount;
    }

    public VkGroupsAdapter(Activity context, List<Group> list, boolean showTypes, boolean allowCardStyle, GridView gv) {
        super(context, R.layout.vk_group_list_item, list);
        activity = context;
        this.list = list;
        this.showTypes = showTypes;
        original = new ArrayList<Group>(list);
        this.allowCardStyle = allowCardStyle;
        this.gridView = gv;
        if (Account.access_token != null) api = new Api(Account.access_token, Const.API_ID);

        indexSections();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ROBOTO-LIGHT.TTF");
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Views and holders are created only when there is no recycled view to reuse.
        if (convertView == null) {
            if (gridView != null) {
                int colNus = gridView.getNumColumns();
                // A single column means list style: the material row layout if Lounge.mAllowLStyle
                // is set, else the plain row, with the parent's padding removed.
                if (colNus == 1) {
                    view = inflater.inflate(Lounge.mAllowLStyle ? R.layout.vk_group_list_item_material : R.layout.vk_group_list_item, null, false);
                    parent.setPadding(0, 0, 0, 0);
                    listMode = true;
                } else {
                    view = inflater.inflate(R.layout.vk_group_grid_item_n, null, false);
                    listMode = false;
                }
            } else
                view = inflater.inflate(R.layout.vk_group_grid_item_n, null, false);

            view.setMinimumHeight(55);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.vkGroupName);
            viewHolder.note = (TextView) view.findViewById(R.id.vkGroupNote);
            viewHolder.image = (ImageView) view.findViewById(R.id.vkGroupImage);
            viewHolder.membersCount = (TextView) view.findViewById(R.id.vkGroupMembersCount);

            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final Group group = list.get(position);
        nameFormat = 1;
        holder.name.setText(group.name);
        // With showTypes the note is shown for every row and labels events with their start date,
        // groups and pages with their kind.
        if (showTypes) {
            holder.note.setVisibility(View.VISIBLE);
            if (group.type.equals("event")) {
                holder.note.setText(activity.getResources().getString(R.string.event) + " " + helper.getDate(activity, group.start_date, true));
            } else if (group.type.equals("group")) {
                holder.note.setText(activity.getResources().getString(R.string.group));
            } else if (group.type.equals("page")) {
                holder.note.setText(activity.getResources().getString(R.string.publicpage));
            }
        } else {
            // Without type labels only events show the note, and it is hidden otherwise.
            if (group.type.equals("event")) {
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(helper.getDate(activity, group.start_date, true));
            } else {
                holder.note.setVisibility(View.GONE);
            }
        }

        // For example, a members_count of 1500 yields "1500 " followed by the lowercased members
        // string.
        holder.membersCount.setText(group.members_count + " " + activity.getResources().getString(R.string.members).toLowerCase());

        String url = group.photo_big;
        // Grid cells use the fade options; list rows use rounded options when
        // Prefs.appearanceRoundAvatars is set.
        if (!listMode) imageLoader.displayImage(url, holder.image, Lounge.fadeOptions);
        else
            imageLoader.displayImage(url, holder.image, (Prefs.appearanceRoundAvatars) ? Lounge.roundedOptions : Lounge.fadeOptions);
        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // Maps a section index to the position stored for that uppercased name; an index outside
        // sections throws ArrayIndexOutOfBoundsException.
        return alphaIndexer.get(sections[section]);
    }

    /**
     * Each whole uppercased name is its own section, sorted in natural String order. Names equal
     * after uppercasing share one key, and put keeps the last position: "Abc" at 0 and "ABC" at 3
     * leave "ABC" mapped to 3.
     */
    private void indexSections() {
        HashMap<String, Integer> indexer = new HashMap<String, Integer>();
        for (int x = 0; x < list.size(); x++)
            indexer.put(list.get(x).name.toUpperCase(), x);
        ArrayList<String> sectionList = new ArrayList<String>(indexer.keySet());
        Collections.sort(sectionList);
        alphaIndexer = indexer;
        sections = sectionList.toArray(new String[sectionList.size()]);
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every search.
        if (filter == null)
            filter = new FriendsFilter();
        return filter;
    }

    private class FriendsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and each name are lowercased, so matching ignores case and finds the
            // query anywhere in the name.
            if (constraint != null)
                constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                List<Group> founded = new ArrayList<Group>();
                for (Group t : original) {
                    if (t.name.toLowerCase().contains(constraint)) {
                        founded.add(t);
                    }
                }
                result.values = founded;
                result.count = founded.size();
            } else {
                // A null or empty query returns original itself, so publishing it restores every
                // group.
                result.values = original;
                result.count = original.size();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so the list is changed only here.
            clear();
            for (Group o : (List<Group>) results.values) {
                add(o);
            }
            // Rebuilt after every publish so getSections and getPositionForSection describe the
            // filtered contents.
            indexSections();
            notifyDataSetChanged();
        }
    }

}
