/*
 * Adapts a list of ImageEntry records to album rows showing a title, a grey-tinted bitmap and a
 * selected-count label, and adds text filtering and section indexing. The constructor copies the
 * list into the static allItems, which AlbumFilter4 searches on each pass. The adapter's own items
 * list is the one that filter clears and refills. Sections are the sorted distinct entry names,
 * and each name maps to the last position that holds it.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AlbumAdapter extends ArrayAdapter<ImageEntry> implements Filterable, SectionIndexer
{
	private Activity activity;
	/**
	 * Snapshot of the full list taken at construction; because it is static, the most recently
	 * built adapter sets it for every filter, and AlbumFilter4 only reads it.
	 */
	public static List<ImageEntry> allItems;
	String[] sectionNames;
	/**
	 * Maps each entry name to a list index, filled in the constructor and read by
	 * getPositionForSection.
	 */
	HashMap sectionIndex;

	public boolean showChecks = false;
	public int selectedPosition = 0;
	private final List<ImageEntry> items;
	AlbumFilter4 albumFilter;
	ContentResolver resolver;
	Animation itemAnimation;

	private Api api;

	public AlbumAdapter(Activity activity, List<ImageEntry> items)
	{
		super(activity, R.layout.vk_video_card, items);
		this.activity = activity;
		this.items = items;
		allItems = new ArrayList(this.items);

		sectionIndex = new HashMap();
		int size = this.items.size();

		for (int i = 0; i < size; i++)
		{
			ImageEntry entry = this.items.get(i);
			String name = entry.name;
			// A repeated name overwrites its earlier index, so names A, B, A leave A mapped to 2
			// and B to 1.
			sectionIndex.put(name, i);
		}

		// The distinct names, sorted, become the section labels; each label is looked back up in
		// sectionIndex to find its row.
		Set sectionLetters = sectionIndex.keySet();
		ArrayList sectionList = new ArrayList(sectionLetters);
		Collections.sort(sectionList);
		sectionNames = new String[sectionList.size()];
		sectionList.toArray(sectionNames);

		api = new Api(Account.access_token, Const.API_ID);
		resolver = this.activity.getContentResolver();
	}

	@Override
	public Filter getFilter()
	{
		if (albumFilter == null)
		{
			albumFilter = new AlbumFilter4(this);
		}
		return albumFilter;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// A section outside 0 to sectionNames.length - 1 throws ArrayIndexOutOfBoundsException.
		return (Integer) sectionIndex.get(sectionNames[section]);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 1;
	}

	@Override
	public Object[] getSections()
	{
		return sectionNames;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		itemAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
		AlbumViewHolder4 holder;

		// Only a fresh row is inflated and its children looked up; a recycled row reuses the
		// holder stored as its tag.
		if (rowView == null)
		{
			int id = Lounge.mAllowLStyle ? R.layout.photo_album_grid_item_material : R.layout.vk_album_list_item_n;
			rowView = activity.getLayoutInflater().inflate(id, null, false);
			rowView.setMinimumHeight(55);

			holder = new AlbumViewHolder4();
			holder.titleView = (TextView) rowView.findViewById(R.id.albumTitle);
			holder.selectionCounter = (TextView) rowView.findViewById(R.id.selectionCounter);
			holder.photosCountView = (TextView) rowView.findViewById(R.id.photosCount);
			holder.photosCountView.setVisibility(View.GONE);
			holder.imageView = (ImageView) rowView.findViewById(R.id.imageView);
			// MULTIPLY scales each colour channel by 185/255, darkening the cover so the title
			// stays readable on it.
			holder.imageView.setColorFilter(Color.rgb(185, 185, 185), PorterDuff.Mode.MULTIPLY);
			holder.secureImageView = (ImageView) rowView.findViewById(R.id.secureImageView);
			holder.secureImageView.setVisibility(View.GONE);
			
			rowView.setTag(holder);
		}
		else
		{
			holder = (AlbumViewHolder4) rowView.getTag();
		}

		holder.position = position;

		// Reads from items, which the filter rewrites, so position indexes the filtered list
		// rather than allItems.
		ImageEntry entry = items.get(position);
		holder.titleView.setText(entry.name);
		
		holder.imageView.setImageBitmap(entry.bitmap);
		
		// state counts selected items: a state of 3 shows the selected string followed by ": 3",
		// while 0 or less hides the label.
		if (entry.state > 0)
		{
			holder.selectionCounter.setVisibility(View.VISIBLE);
			holder.selectionCounter.setText(activity.getString(R.string.selected) + ": " + String.valueOf(entry.state));
		}
		else
		{
			holder.selectionCounter.setVisibility(View.GONE);
		}
		
		return rowView;
	}
}
