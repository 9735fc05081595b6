/*
 * Shows groups as a list or grid, each with a name, a type or date note, a member count and an
 * image. It also supports name filtering, an admin-only view and alphabetical sections. The
 * constructor copies the initial groups into allGroups and builds sectionIndex and the sorted
 * sectionTitles from their upper-cased names. GroupFilter2 and filterByFlag rebuild the visible
 * rows from that copy. getView inflates a row layout based on the grid's column count, keeps its
 * child views in a GroupViewHolder, and reloads an image only when its URL changes.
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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroupListAdapter2 extends ArrayAdapter<Group> implements Filterable, SectionIndexer{
    
    private Activity activity;
    /**
     * This is the same list handed to ArrayAdapter, so clear, add and addAll change it, and
     * getView reads rows from it.
     */
    private final List<Group> groups;
    private Boolean compact;
    /**
     * A snapshot taken in the constructor. Groups added to the adapter later are not in it, so
     * filtering or filterByFlag(false) leaves them out.
     */
    public List<Group> allGroups;
    GroupFilter2 filter;
    GridView gridView;

    String[] sectionTitles;
    /**
     * Keyed by the full upper-cased name, not a first letter. With duplicate names the later put
     * wins, so the key maps to the last position.
     */
    HashMap<String, Integer> sectionIndex;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private LayoutInflater inflater=null;   
    /**
     * This field hides the helper class inside this adapter, which is why getView reaches getDate
     * through the fully qualified class name.
     */
    MemoryCache helper = new MemoryCache();
    /**
     * Set whenever a row is inflated while a grid is present, and read by every later getView, so
     * it reflects the layout inflated most recently.
     */
    boolean listMode = false;
    private long counter = 1;
    Typeface typeface;
    
    com.perm.kate.api.Api api;
    boolean isGrid;
    
    public GroupListAdapter2(Activity activity,List<Group> groups,boolean compact, boolean isGrid, GridView gridView) {
        super(activity, R.layout.vk_group_list_item, groups);
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.activity = activity;
        this.groups = groups;
        this.compact = compact;
        this.allGroups = new ArrayList<Group>(groups);
        this.isGrid = isGrid;
        this.gridView = gridView;
        this.sectionIndex = new HashMap <String, Integer>();
        int i=0;
        int size = groups.size();
        // With no access token, api stays null.
        if(Account.access_token != null){
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);            
        }
        // map each upper-cased group name to its position for the section index
        for(i=0; i < size; i++){
            String key = groups.get(i).name;
            String index = key.toUpperCase();
            this.sectionIndex.put(index, i);
        }
        Set<String> sectionLetters = sectionIndex.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorted in String natural order. For the names "beta" and "Alpha", the titles become
        // ALPHA, BETA and getPositionForSection(0) returns 1.
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                   
        typeface = Typeface.createFromAsset(this.activity.getAssets(),  "fonts/ROBOTO-LIGHT.TTF");        
    }
    /**
     * true keeps only groups with is_admin set, and false restores all groups. Both rebuild from
     * allGroups, so repeated calls do not narrow further.
     */
    public void filterByFlag(boolean manual){
        List<Group> groups = new ArrayList<Group>();
        if(manual){
            for(Group group : allGroups){
                if(group.is_admin){
                    groups.add(group);
                }
            }    
            clear();
            addAll(groups);
            notifyDataSetChanged();
        }else{
            clear();
            addAll(allGroups);
            notifyDataSetChanged();
        }
        
    }
    public Filter getFilter() {
        // Created on the first request and reused after that.
        if (filter == null){
            filter = new GroupFilter2(this);
        }
        return filter;
    }    

    public int getPositionForSection(int section) {
        // section must be a valid index into sectionTitles. The stored Integer is unboxed to the
        // row position.
        return sectionIndex.get(sectionTitles[section]);
    }

    public int getSectionForPosition(int pos) {
        return 1;
    }

    public Object[] getSections() {
        return sectionTitles;
    }
    
   public View getView(int position, View convertView, ViewGroup parent) {
       View v = convertView;
        GroupViewHolder holder;
        if (v == null) {
            if(gridView!=null){
                // One column selects the list layout, using the material variant when
                // Lounge.mAllowLStyle is set. Any other column count selects the grid layout.
                if(gridView.getNumColumns()==1){
                    v = inflater.inflate(Lounge.mAllowLStyle?R.layout.vk_group_list_item_material:R.layout.vk_group_list_item, null, false);
                    listMode = true;
                }else{
                    v = inflater.inflate(R.layout.vk_group_grid_item_n, null, false);
                    listMode = false;
                }                        
            }else{
                // With no GridView the grid layout is used, and listMode keeps its previous value.
                v = inflater.inflate(R.layout.vk_group_grid_item_n, null, false);
            }
            holder=new GroupViewHolder();
            holder.title=(TextView)v.findViewById(R.id.vkGroupName);
            holder.note=(TextView)v.findViewById(R.id.vkGroupNote);
            holder.image=(ImageView)v.findViewById(R.id.vkGroupImage);  
            holder.membersCount=(TextView)v.findViewById(R.id.vkGroupMembersCount);  
            
            // Line limits are set once per inflated view, since compact is assigned only in the
            // constructor.
            if(compact){
                holder.note.setMaxLines(1);
                holder.note.setMinLines(1);
            }
            v.setTag(holder);
        }
        else{
            // A recycled row carries the holder stored in its tag when it was inflated.
            holder=(GroupViewHolder)v.getTag();
        }
        
        Group group=groups.get(position);
        counter = 1;
        holder.title.setText(group.name);
        // In compact mode the note always shows the type label, with the start date added for
        // events. Otherwise the note appears only for events and shows the date alone.
        if(compact){
            holder.note.setVisibility(View.VISIBLE);
            if(group.type.equals("event")){
                holder.note.setText(activity.getResources().getString(R.string.event)+" "+com.quavoto.inhaler.helper.getDate(Lounge.context, group.start_date, true));
            }else if(group.type.equals("group")){
                holder.note.setText(activity.getResources().getString(R.string.group));
            }else if(group.type.equals("page")){
                holder.note.setText(activity.getResources().getString(R.string.publicpage));
            }
        }else{
            if(group.type.equals("event")){
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(com.quavoto.inhaler.helper.getDate(Lounge.context, group.start_date, true));
            }else{
                holder.note.setVisibility(View.GONE);
            }
        }
        // members_count = 120 shows "120" followed by the members string in lower case.
        holder.membersCount.setText(String.valueOf((group.members_count))+" "+activity.getResources().getString(R.string.members).toLowerCase());
        // reload the image only when the view shows a different one
        if(holder.image.getTag() == null || !holder.image.getTag().equals(group.photo_big)){
            // In list mode the rounded image options apply only when AppPrefs.notificationsEnabled
            // is set. Grid mode always uses the default options.
            if(!listMode){
                imageLoader.displayImage(group.photo_big,holder.image, Lounge.defaultOptions);
            }else{
                imageLoader.displayImage(group.photo_big,holder.image, AppPrefs.notificationsEnabled?Lounge.roundedOptions:Lounge.defaultOptions);    
            }
            
            // Storing the URL in the tag lets a rebind of the same group skip the reload.
            holder.image.setTag(group.photo_big);
        }
        return v;
    }
}
