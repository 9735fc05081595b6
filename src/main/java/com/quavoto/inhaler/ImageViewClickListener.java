/*
 * Opens the image viewer for a tapped photo. The start position comes from the view's PhotoTag.
 * The fragment's URL, photo id and owner id lists are rebuilt from the post or repost photos, and
 * all three lists plus the position go to VkImageViewerActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.ResizableImageView;
import com.perm.kate.api.Photo;

import java.util.HashMap;

class ImageViewClickListener implements View.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	ImageViewClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		try {
			if (v instanceof ResizableImageView)
			{
					// Entry 0 of the tag holds the start index. A missing entry 0 or 1 throws
					// while unboxing and is caught below, so nothing opens.
					HashMap<Integer, Integer> tag = ((PhotoTag) ((ImageView)v).getTag()).entries;
					int position = tag.get(0);
					tag.get(1).intValue();
											
					com.perm.kate.api.Attachments al;
				
					if (fragment.showRepost == true)
						al = fragment.repost.attachments;
					else
						al = fragment.post.attachments;
					
					// The three lists are cleared and refilled together so they stay aligned:
					// index i in each describes the same photo.
					fragment.imageUrls.clear();
					fragment.pids.clear();
					fragment.uids.clear();

					// Every item in al.photos is cast to Photo. Any other type aborts the click through
					// the catch.
					for (int i = 0; i < al.photos.size(); i++) {
						Photo photo = (Photo) al.photos.get(i);
						fragment.imageUrls.add(Photo.getMaximumPhotoURL(photo));	
						
						fragment.pids.add(String.valueOf(photo.pid));
						fragment.uids.add(String.valueOf(photo.oid));
					}
								 
									Intent intent = new Intent(fragment.getActivity(), VkImageViewerActivity.class);
									intent.putExtra("uids", fragment.uids);
									intent.putExtra("pids", fragment.pids);
									intent.putExtra("imagesURLs", fragment.imageUrls);
									intent.putExtra("position", position);

									fragment.getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		}
}
