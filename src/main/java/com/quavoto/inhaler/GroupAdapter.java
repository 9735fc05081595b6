/*
 * Binds Group objects to checkbox rows showing name, type label and image, and answers fast-scroll
 * section queries. getView inflates a row only when none is recycled and keeps a GroupViewHolder2
 * in the row's tag. On every call it rebinds text, image and checkbox to the Group at that
 * position and attaches a GroupCheckListener for that Group.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a checkbox list of groups. Each row's check state is stored on its Group in field checked,
 * so it survives view recycling.
 */
public class GroupAdapter extends ArrayAdapter implements Filterable, 
SectionIndexer {
	private Context context;
	private final List groups;
	public List filteredGroups;
	private long serialId=1;
	
	private LayoutInflater inflater=null;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	public GroupAdapter(Context context, List groups) {
		super(context, R.layout.vk_group_list_item_material, groups);
		this.context = context;
		this.groups = groups;
		// A new ArrayList copy, so adding to or removing from filteredGroups leaves the list the
		// rows are drawn from untouched.
		this.filteredGroups=new ArrayList(groups);
		
		inflater=(LayoutInflater)this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Both must be filled before a fast scroller calls getPositionForSection; a section missing
     * from the map makes the Integer unboxing throw NullPointerException.
     */
    HashMap sectionPositions; 
	String[] sections;
    
	@Override
    public int getPositionForSection(int section) {
        return (Integer) sectionPositions.get(sections[section]);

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
		
		
		if (convertView == null) {

			// Inflates through the Activity, so the adapter's context must be an Activity or this
			// cast throws ClassCastException.
			convertView =((Activity)context).getLayoutInflater().inflate(R.layout.group_list_item_checkboxed, null, false);
			convertView.setMinimumHeight(55);
			// Cache views
			GroupViewHolder2 holder = new GroupViewHolder2(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.vkGroupName);
			holder.noteView = (TextView) convertView
					.findViewById(R.id.vkGroupNote);
			
			holder.noteView.setVisibility(View.VISIBLE);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.vkGroupImage);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
	        // A focusable child in a list row stops the ListView from receiving row clicks, so the
	        // checkbox is made non-focusable.
	        holder.checkBox.setFocusable(false);
			
			convertView.setTag(holder);
		}
		

		// Fill data
		final GroupViewHolder2 holder = (GroupViewHolder2) convertView.getTag();
		Group group = (Group) this.groups.get(position);
		holder.nameView.setText(group.name);
		
		// Calling equals on group.type means a Group with a null type throws NullPointerException;
		// types other than group and page get an empty label.
		if (group.type.equals("group"))
		{
			holder.noteView.setText(context.getResources().getString(R.string.group));
		} else if (group.type.equals("page")) {
			holder.noteView.setText(context.getResources().getString(R.string.publicpage));
		} else {
			holder.noteView.setText("");
		}

        // The image view's tag holds the last loaded photo_big, so a recycled row reloads the image only
        // when it shows a group with a different photo_big.
        if(holder.imageView.getTag()==null || !holder.imageView.getTag().equals(group.photo_big)){
            imageLoader.displayImage(group.photo_big, holder.imageView, Lounge.roundedOptions);
            holder.imageView.setTag(group.photo_big);
        }
        
        // Removing the old listener first matters on recycled rows. Otherwise setChecked would
        // fire the listener bound to the previous Group and overwrite that Group's checked field
        // with this row's value.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(group.checked);
        
        holder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(this, group));
        
		return convertView;
	}



}
