/*
 * Binds BucketItems to grid cells that show a thumbnail and a check mark, reusing cells through
 * ViewHolder8. Each bind asks the shared image loader for the item's thumbPath. A failed load goes
 * through GridThumbListener to ThumbnailTask, which fills thumbPath and tries again.
 * ScrollStateHandler toggles loadImages so no thumbnails load while the grid scrolls. Taps go to
 * SelectClickListener, which updates the owning AttachPhotoFragment.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PhotoGridAdapter extends ArrayAdapter implements Filterable, SectionIndexer
{

	 public int listMode = 0;
	 private com.perm.kate.api.Api apiClient;
	 com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	 HashMap<String, Object> cache = new HashMap<String, Object>();
	 private final List photos;
	 PhotoFilter2 filter;
	 ContentResolver contentResolver;
	 int pendingCount = 0;
	 Activity activity;
	 LayoutInflater inflater;

	 /**
	  * Cleared while the grid scrolls; binds then blank their cells instead of loading, and an
	  * idle notify loads them again.
	  */
	 public boolean loadImages = true;

	 public List items;

	 AttachPhotoFragment fragment;

	 HashMap sectionPositions;
	 String[] sections;

	 public PhotoGridAdapter(Activity activity, List photos, AttachPhotoFragment fragment)
	 {
		  super(activity, R.layout.vk_video_card, photos);
		  this.activity = activity;
		  this.photos = photos;
		  this.fragment = fragment;

		  apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		  contentResolver = this.activity.getContentResolver();
		  inflater = this.activity.getLayoutInflater();
	 }

	 @Override
	 public Filter getFilter()
	 {
		  if (filter == null)
			  filter = new PhotoFilter2(this);

		  return filter;
	 }

	 @Override
	 public int getPositionForSection(int section)
	 {

		  // Looks up the stored position for the section name; sections and sectionPositions must
		  // be filled before this is called.
		  return (Integer)sectionPositions.get(sections[section]);
	 }

	 @Override
	 public int getSectionForPosition(int position)
	 {
		  return 1;
	 }

	 @Override
	 public Object[] getSections()
	 {
		  return sections;
	 }

	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent)
	 {
		  ViewHolder8 holder;
		  final View rowView;

		  if (convertView == null)
		  {

			  rowView = inflater.inflate(R.layout.photo_grid_item, null, false);
			  // The minimum height is in raw pixels, not dp.
			  rowView.setMinimumHeight(55);

			  holder = new ViewHolder8(this);
			  holder.thumbnail = (ImageView)rowView.findViewById(R.id.imageView);
			  holder.checkMark = (ImageView)rowView.findViewById(R.id.check);

			  rowView.setTag(holder);
		  }
		  else
		  {
			  rowView = convertView;
		  }

		  // fill data
		  holder = (ViewHolder8)rowView.getTag();
		  try
		  {
			  holder.position = position;

			  final BucketItem bucketItem = (BucketItem)photos.get(position);

			  // The thumbnail's tag records the thumbPath already shown, so binding the same item
			  // again skips the loader.
			  if (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().equals(bucketItem.thumbPath))
			  {
					if (loadImages)
						imageLoader.displayImage(Uri.fromFile(new File(bucketItem.thumbPath)).toString(), holder.thumbnail, Lounge.defaultOptions, new GridThumbListener(this, holder, bucketItem, position));
					else
					{
						// Clearing the tag as well makes the next idle bind load this cell again.
						holder.thumbnail.setImageBitmap(null);
						holder.thumbnail.setTag(null);
					}
			  }

			  // A new listener on each bind ties taps to this position's item even when the cell
			  // is recycled.
			  holder.thumbnail.setOnClickListener(new SelectClickListener(this, bucketItem, holder));

			  // The check mark follows the item's selected flag, which markSelectedPhotos and
			  // SelectClickListener set.
			  if (bucketItem.selected)
				  holder.checkMark.setVisibility(View.VISIBLE);
			  else
				  holder.checkMark.setVisibility(View.GONE);

		  }
		  catch (Exception ex)
		  {
			  ex.printStackTrace();
		  }

		  return rowView;
	 }

	 @Override
	 public void notifyDataSetChanged()
	 {
		  super.notifyDataSetChanged();
		  helper.WriteInfo("Notify adapter");
	 }
}
