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
					// Key 0 of the tag is the tapped photo's index. A missing key throws on
					// unboxing and ends up in the catch below.
					HashMap<Integer, Integer> tag = ((KeyValueStore) ((ImageView)v).getTag()).entries;
					int position = tag.get(0);
					// Key 1 is unboxed but unused, so a missing key 1 also aborts the click.
					tag.get(1).intValue();
											
					com.perm.kate.api.f al;
				
					if (fragment.showRepost == true)
						al = fragment.repost.attachments;
					else
						al = fragment.post.attachments;
					
					// All three lists are rebuilt together so they stay parallel: entry i in each
					// describes the same photo.
					fragment.imageUrls.clear();
					fragment.pids.clear();
					fragment.uids.clear();

					// Every item in al.a is cast to Photo. Any other type aborts the click through
					// the catch.
					for (int i = 0; i < al.a.size(); i++) {
						Photo photo = (Photo) al.a.get(i);
						fragment.imageUrls.add(Photo.a(photo));	
						
						fragment.pids.add(String.valueOf(photo.a));
						fragment.uids.add(String.valueOf(photo.e));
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
