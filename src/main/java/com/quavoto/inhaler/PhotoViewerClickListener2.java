/*
 * Rebuilds three parallel lists from fragment.photos (largest photo URL, pid and oid as strings)
 * and opens the image viewer at the position fixed when the listener was created.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

class PhotoViewerClickListener2 implements View.OnClickListener
{
	final ProfileFragment fragment;
	final ArrayList photoUrls;
	final ArrayList pids;
	final ArrayList uids;
	final int position;

	PhotoViewerClickListener2(ProfileFragment fragment, ArrayList photoUrls, ArrayList pids, ArrayList uids, int position)
	{
		this.fragment = fragment;
		this.photoUrls = photoUrls;
		this.pids = pids;
		this.uids = uids;
		this.position = position;
	}

	@Override
	public void onClick(View view)
	{
		// The lists are the caller's own objects, emptied and refilled on every click, so index i
		// in all three describes the same photo and earlier contents are lost.
		photoUrls.clear();
		pids.clear();
		uids.clear();
		for (int i = 0; i < fragment.photos.size(); i++)
		{
			photoUrls.add(Photo.getMaximumPhotoURL((Photo) fragment.photos.get(i)));
			pids.add(String.valueOf(((Photo) fragment.photos.get(i)).pid));
			uids.add(String.valueOf(((Photo) fragment.photos.get(i)).oid));
		}
		Intent intent = new Intent(fragment.getActivity(),
				VkImageViewerActivity.class);
		intent.putExtra("uids", uids);
		intent.putExtra("pids", pids);
		intent.putExtra("imagesURLs", photoUrls);
		// The position is captured at construction, not recomputed from the refilled lists.
		intent.putExtra("position", position);
		fragment.getActivity().startActivity(intent);
	}
}
