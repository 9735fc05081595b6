/*
 * Shows a list of link items, each row with a title, description and remote image, and gives it a
 * letter index and a text filter. The constructor builds the index once from the list it receives:
 * each upper-cased first title letter maps to the first position where it appears, and the letters
 * are sorted for the section list. It also keeps a separate copy of the list as `original`.
 * Filtering searches that copy and then clears and refills the adapter, so rows hidden by one
 * query come back when the query changes or is emptied.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Chat;
import com.perm.kate.api.Link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VkLinksAdapter extends ArrayAdapter<Link> implements Filterable, SectionIndexer{
	/**
	 * The same list is handed to ArrayAdapter, so the clear() and add() calls in publishResults
	 * change it, and getView reads the filtered rows from it.
	 */
	private final List<Link> list;
	private Activity activity;
	private LayoutInflater inflater=null;
	Long userToDelete;
	MemoryCache memoryCache=new MemoryCache();
	/**
	 * Keys are single upper-case letters; each value is a row position in the list as it stood at
	 * construction.
	 */
	HashMap<String, Integer> alphaIndexer;
    /**
     * Sorted keys of alphaIndexer; the section number that SectionIndexer callers pass in is an
     * index into this array.
     */
    String[] sections;
    FriendsFilter filter;
    public List<Link> original;
    Chat chat;
    Api api;
    Typeface tf;
    boolean allowMultiColumns = false;
	    private long nameFormat=1;
	    public ImageLoader imageLoader = ImageLoader.getInstance(); 

	    public VkLinksAdapter(Activity context, List<Link> list) {
	    super(context, R.layout.list_item_vk_contacts, list);
	    this.activity = context;
	    this.list = list;
	    // A separate copy, so clearing the adapter during filtering still leaves every item here
	    // for the next search.
	    this.original = new ArrayList<Link>(list);
	    if(chat!=null){
	    	chat=this.chat;
	    }
	    alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();
        if(Account.access_token!=null)api = new Api(Account.access_token, Const.API_ID);

        for (int x = 0; x < size; x++) {
                Link s = list.get(x);

                // Titles must be non-empty, because the first character is taken with substring(0,
                // 1).
                String ch = s.title.substring(0, 1);
                // here I am using UpperCase
                ch = ch.toUpperCase();

                // Only the first row for each letter is kept, so each letter maps to its first position.
                // Titles "Ann", "Amy", "Bob" give A to 0 and B to 2.
                if (!alphaIndexer.containsKey(ch)) alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(
                sectionLetters);

        // Natural String order, so the keys {"B", "A"} become ["A", "B"] and section 0 is A.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    tf = Typeface.createFromAsset(activity.getAssets(),"fonts/ROBOTO-LIGHT.TTF");

	    }
/**
 * Caches each row's child views in the row's tag, so a recycled row skips the findViewById
 * lookups.
 */
static class ViewHolder {
	protected TextView name;
	protected ImageView image;
	protected ImageView online_image;
	protected CheckBox checkBox;
	protected ImageButton chat;
	protected ImageButton delete;
	protected View vkFriendsItemBack;
	protected TextView vkFriendsNote;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
View view = convertView;
	ViewHolder holder;
	// Inflate only when the list offers no recycled row; the new holder is stored as the tag for
	// later reuse.
	if ( view == null ) {  
		holder = new ViewHolder();
		LayoutInflater inflater = activity.getLayoutInflater();
	    view = inflater.inflate(R.layout.list_item_vk_contacts, null, false);
	    view.setMinimumHeight(55);
	    holder.name = (TextView) view.findViewById(R.id.vkFriendsName);
	    holder.vkFriendsNote = (TextView) view.findViewById(R.id.vkFriendsNote);
	    holder.image = (ImageView) view.findViewById(R.id.vkprofileimage);
	    holder.chat = (ImageButton) view.findViewById(R.id.vkFriendsChatButton);
	    holder.delete = (ImageButton) view.findViewById(R.id.vkFriendsDeleteButton);
	    // Focusable child buttons would take clicks away from the row, so turning focus off lets
	    // list item clicks reach the row itself.
	    holder.chat.setFocusable(false);
	    holder.checkBox = (CheckBox) view.findViewById(R.id.vkFriendsItemCheckbox);
	    if(holder.checkBox!=null){
	    	holder.checkBox.setFocusable(false);
	    }
	    holder.vkFriendsItemBack = view.findViewById(R.id.vkFriendsItemBack);
	    
	    holder.online_image = (ImageView) view.findViewById(R.id.online_image);
    view.setTag(holder);
} else {
     holder=(ViewHolder)view.getTag();
}
holder=(ViewHolder)view.getTag();
final Link link=list.get(position);
holder.name.setText(link.title);
holder.vkFriendsNote.setText(link.description);
// Universal Image Loader fetches the image in the background and sets it on this row's ImageView
// using Lounge.fadeOptions.
imageLoader.displayImage(link.image_src, holder.image, Lounge.fadeOptions);
	// Recycled rows keep their old visibility, so every row sets all five views here: the note is
	// shown and the other four are hidden.
	holder.chat.setVisibility(View.GONE);
	holder.checkBox.setVisibility(View.GONE);
	holder.online_image.setVisibility(View.GONE);
	holder.vkFriendsNote.setVisibility(View.VISIBLE);
	holder.delete.setVisibility(View.GONE);
	
return view;
}

@Override
public int getPositionForSection(int section) {
	// Goes from section number to letter to row. With the titles "Ann", "Amy", "Bob", section 1 is
	// "B", which maps to row 2.
	return alphaIndexer.get(sections[section]);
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
    // Created on first request and reused after that.
    if (filter == null)
    	filter = new FriendsFilter();
    return filter;
}
private class FriendsFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The constraint and each title are both lower-cased, so matching is case-insensitive by
        // substring: "an" matches "Ann" and "Joanna".
        if (constraint != null) constraint = constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();
        // A null or empty constraint returns the whole original list.
        if (constraint != null && constraint.toString().length() > 0) {
                List<Link> founded = new ArrayList<Link>();
                for(Link t: original) {
                        if(t.title.toLowerCase().contains(constraint)) {
                                founded.add(t);
                        }
                }
                result.values = founded;
                result.count = founded.size();
        } else {
                result.values = original;
                result.count = original.size();
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Runs on the UI thread. The adapter is emptied, refilled one item at a time, and then
        // redrawn.
        clear();
        for(Link t: (List<Link>) filterResults.values) {
                add(t);
        }
        notifyDataSetChanged();
    }
}

}
