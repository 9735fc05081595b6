/*
 * Backs the list of photos picked for upload: each row shows the photo's bitmap, caption and file
 * size, with a tap on the caption going to DescriptionClickListener and on the button to
 * DeletePhotoClickListener. The adapter shares one ArrayList with its ArrayAdapter base, so edits
 * those listeners make through photos show after notifyDataSetChanged. Fast-scroll sections are
 * built once in the constructor from the first character of each src path.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Adapter used for upload a photo: this is the list of photos with possibility
 * to edit captions and delete items
 * 
 */
public class PhotoListAdapter extends ArrayAdapter<Photo> implements Filterable, SectionIndexer {

	Activity activity;
	MemoryCache helper = new MemoryCache();
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	final ArrayList<Photo> photos;
	private LayoutInflater inflater = null;
	/**
	 * Maps an uppercased first character of src to the index of the last photo with it, since
	 * later puts overwrite earlier ones.
	 */
	HashMap sectionIndex;
	String[] sections;

	public PhotoListAdapter(Activity activity, ArrayList<Photo> photos) {
		super(activity, R.layout.vk_photo_upload_view, photos);
		this.activity = activity;
		this.photos = photos;

		sectionIndex = new HashMap();
		// Each src must be non-empty, else substring throws. For three paths all starting with a
		// slash every key is "/", giving one section that points at index 2.
		for (int i = 0, size = photos.size(); i < size; i++) {
			String section = photos.get(i).src.substring(0, 1).toUpperCase();
			sectionIndex.put(section, i);
		}

		Set sectionLetters = sectionIndex.keySet();
		ArrayList sectionList = new ArrayList(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getPositionForSection(int section) {
		// Looks the letter up by section index, e.g. sorted sections {A, B} with A last at index 3
		// returns 3 for section 0.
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Rows are inflated once and keep their PhotoViewHolder in the view tag; every bind
		// rewrites all four views and both listeners, so nothing carries over from a recycled row.
		if (convertView == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			convertView = layoutInflater.inflate(R.layout.vk_photo_upload_view, null, false);
			convertView.setMinimumHeight(55);
			PhotoViewHolder viewHolder = new PhotoViewHolder();
			viewHolder.note = (TextView) convertView.findViewById(R.id.note);
			viewHolder.description = (TextView) convertView.findViewById(R.id.editText);
			viewHolder.description.setFocusable(true);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.moreButton = (ImageButton) convertView.findViewById(R.id.imageButton);
			convertView.setTag(viewHolder);
		}

		PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
		Photo entry = photos.get(position);
		holder.image.setImageBitmap(entry.bitmap);
		holder.description.setText(entry.phototext);
		holder.description.setOnClickListener(new DescriptionClickListener(this, entry, holder));
		holder.moreButton.setOnClickListener(new DeletePhotoClickListener(this, entry));
		holder.note.setText(activity.getResources().getString(R.string.size) + ": " + com.quavoto.inhaler.helper.getFileSize(entry.size));
		return convertView;
	}

}
