/*
 * Opens the full-screen image viewer for a tapped grid photo. It builds URL, owner and photo id
 * lists for every photo on the current page, passes them with the tapped position, and starts the
 * viewer with a scale-up animation from the tapped cell. In tagged-photos mode it also passes tag
 * ids and asks for confirmation controls.
 */
package com.quavoto.inhaler;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Photo;

class PhotoItemClickListener2 implements AdapterView.OnItemClickListener
{
	final PhotoAlbumFragment fragment;

	PhotoItemClickListener2(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id)
	{
		// The shared lists are cleared first so repeated taps do not append to the entries of an
		// earlier tap.
		fragment.imageUrls.clear();
		fragment.uidList.clear();
		fragment.pidList.clear();
		fragment.tagList.clear();
		
		for (int i=0; i<fragment.photoPage.mPhotos.size(); i++)
		{
			fragment.imageUrls.add(Photo.getMaximumPhotoURL(fragment.photoPage.mPhotos.get(i)));
			fragment.uidList.add(String.valueOf(fragment.photoPage.mPhotos.get(i).oid));
			fragment.pidList.add(String.valueOf(fragment.photoPage.mPhotos.get(i).pid));
			
			if (fragment.myPhotoTags)
			{
				fragment.tagList.add(String.valueOf(fragment.photoPage.mPhotos.get(i).tag_id));
			}
		}				
		
		Intent intent = new Intent(fragment.getActivity(), 
				VkImageViewerActivity.class);
			
		intent.putExtra("imagesURLs", fragment.imageUrls);
		intent.putExtra("uids", fragment.uidList);
		intent.putExtra("pids", fragment.pidList);
		// position serves both as the viewer's start index and to pick the photo below, so grid
		// order must match mPhotos order.
		intent.putExtra("position", position);
		intent.putExtra("is_admin", fragment.isAdmin);
		intent.putExtra("uid", fragment.ownerId);

		if (fragment.myPhotoTags)
		{
			intent.putExtra("showConfirmationControls", true);
			intent.putExtra("tags", fragment.tagList);
		}   				
			Photo item = fragment.photoPage.mPhotos.get(position);
			String defaultPhoto;
			// The default photo is thumb_src when has_thumb is set and thumb_src is non-null, else
			// src_small; when has_thumb is unset it is src.
			if (item.has_thumb)
			{
				if (item.thumb_src!=null)
				{
					defaultPhoto = item.thumb_src;
				}
				else
				{
					defaultPhoto = item.src_small;
				}
			}
			else
			{
				defaultPhoto = item.src;
			}
		    intent.putExtra("default_photo", defaultPhoto);
		    // The animation grows from the tapped cell's bounds, starting at its top-left corner.
		    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
		    fragment.getActivity().startActivity(intent, options.toBundle());
	}
}
