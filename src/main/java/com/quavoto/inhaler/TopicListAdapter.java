/*
 * Shows group topics in a list, filters them by title through TopicFilter and supplies
 * first-letter sections for fast scrolling. The constructor copies the initial list into allTopics
 * for the filter and builds the letter-to-index map once, so sections reflect only that initial
 * list. getView inflates a row or reuses one, keeps the row's views in a TopicViewHolder, then
 * fills in title, post count, closed note, message, author, date, avatar and pin.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.GroupTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TopicListAdapter extends ArrayAdapter<GroupTopic> implements Filterable, SectionIndexer
{
    /**
     * The list handed to ArrayAdapter, so the filter's clear and add calls change it; getView
     * reads rows from it.
     */
    private final List topics;
    /**
     * Unfiltered copy that the filter searches and restores from.
     */
    public List allTopics;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Maps an upper-cased first letter to the first index in the initial list whose title starts
     * with it.
     */
    HashMap sectionIndexMap;
    /**
     * Sorted letters from sectionIndexMap, returned as the section labels.
     */
    String sectionTitles[];
    
    public MemoryCache topicCache=new MemoryCache();
    TopicFilter filter;
    private long viewStamp = 1;

    com.perm.kate.api.Api api;

    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public TopicListAdapter(Activity activity, List list) {
        super(activity,R.layout.vk_topic_listitem, list);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        this.activity = activity;
        topics = list;
        allTopics = new ArrayList(topics);
        
        sectionIndexMap = new HashMap();
        int size =list.size();
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);

        // Each letter maps to the first index whose title starts with it, since later
        // indexes are not put once the letter is present. An empty title throws in substring.
        for(int i=0; i<size; i++)
        {
        	String firstLetter = ((GroupTopic)list.get(i)).title.substring(0, 1).toUpperCase();
        	if (!sectionIndexMap.containsKey(firstLetter))
        		sectionIndexMap.put(firstLetter, i);
        }
        
        Set sectionLetters = sectionIndexMap.keySet();
        
        ArrayList sectionList=new ArrayList(sectionLetters);
        
        // Sorting makes sections alphabetical: titles "beta", "Alpha", "bravo" give B to 0 and A
        // to 1, sections [A, B], and getPositionForSection(0) returns 1.
        Collections.sort(sectionList);
        
        sectionTitles = new String[sectionList.size()];
        
        sectionList.toArray(sectionTitles);
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so one TopicFilter serves every query.
        if (filter == null){
            filter = new TopicFilter(this);
        }
        return filter;
    }
    
	@Override
	public int getPositionForSection(int section) 
	{
		// section must be below sectionTitles.length.
		return (Integer) sectionIndexMap.get(sectionTitles[section]);
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		// A row is built only when there is no recycled view; the holder stored as its tag lets
		// reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.vk_topic_listitem, null, false);
			
			convertView.setMinimumHeight(55);
			
            TopicViewHolder iHolder = new TopicViewHolder();
            
            iHolder.title = (TextView) convertView.findViewById(R.id.topicTitle);
            
            iHolder.userMessage = (TextView) convertView.findViewById(R.id.topicUserMessage);

            iHolder.userName = (TextView) convertView.findViewById(R.id.topicUserName);

            iHolder.updatedTime = (TextView) convertView.findViewById(R.id.topicUpdatedTime);
            
            iHolder.note = (TextView) convertView.findViewById(R.id.topicNote);
            
            iHolder.avatar = (ImageView) convertView.findViewById(R.id.topicAvatar);
            
            iHolder.pin = (ImageView) convertView.findViewById(R.id.topicPin);

			convertView.setTag(iHolder);
		}

		final TopicViewHolder holder = (TopicViewHolder) convertView.getTag();

		// Reads from the shown, possibly filtered list, so the position matches what the user
		// sees.
		GroupTopic e = (GroupTopic) topics.get(position);
        viewStamp= 1;

		holder.title.setText(e.title);

		// E.g. 12 comments give "12 " plus the posts string, and a closed topic then gets ", "
		// plus the closed text.
		holder.note.setText(String.valueOf(e.comments) + " " + activity.getResources().getString(R.string.posts));
		
		// is_closed == 1 appends the closed note, and is_fixed == 1 shows the pin further down.
		if(e.is_closed==1)
			holder.note.setText(holder.note.getText().toString()+", "+activity.getResources().getString(R.string.topicIsClosed));

		holder.userMessage.setText(com.perm.kate.api.Api.unescape(e.message));
		
		String userName = e.user_first_name+" "+e.user_last_name;
		
		// If either name part is null, the administrator string replaces the joined name.
		if (e.user_first_name == null || e.user_last_name == null)
			userName = activity.getString(R.string.administrator);
		
		holder.userName.setText(userName);
		
		holder.updatedTime.setText(helper.getDate(Lounge.context, e.updated, true));
		
		// The avatar loads asynchronously with rounded options; the else branch sets the
		// placeholder so a recycled row does not keep another topic's picture.
		if (e.user_photo != null)
            imageLoader.displayImage(e.user_photo, holder.avatar, Lounge.roundedOptions);
		else
		    holder.avatar.setImageResource(R.drawable.user_thumb);
		
		// Both branches set visibility because a recycled row may still show the previous topic's
		// pin.
		if(e.is_fixed==1)
		{
			holder.pin.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.pin.setVisibility(View.GONE);
		}
		
		
		return convertView;
	} 
 }
