/*
 * On click, rebuilds three caller-supplied lists from the fragment's current photos and opens the
 * image viewer at the stored start position.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

class PhotoViewClickListener implements View.OnClickListener
{
	final GroupProfileFragment	owner;
	final ArrayList				imageUrls;
	final ArrayList				photoIds;
	final ArrayList				ownerIds;
	final int					position;

	PhotoViewClickListener(final GroupProfileFragment owner, final ArrayList imageUrlList, final ArrayList photoIdList,
			final ArrayList ownerIdList, final int startPosition)
	{
		this.owner = owner;
		imageUrls = imageUrlList;
		photoIds = photoIdList;
		ownerIds = ownerIdList;
		position = startPosition;
	}

	@Override
	public void onClick(View view)
	{
		// The lists are shared with the caller and cleared first, so each click reflects
		// owner.photos as it is now and repeated clicks don't append duplicates.
		imageUrls.clear();
		photoIds.clear();
		ownerIds.clear();
		for(int i = 0; i < owner.photos.size(); i++)
		{
			imageUrls.add(Photo.getMaximumPhotoURL((Photo) owner.photos.get(i)));
			photoIds.add(String.valueOf(((Photo) owner.photos.get(i)).pid));
			ownerIds.add(String.valueOf(((Photo) owner.photos.get(i)).oid));
		}

		Intent intent = new Intent(owner.getActivity(), VkImageViewerActivity.class);
		intent.putExtra("uids", ownerIds);
		intent.putExtra("pids", photoIds);
		intent.putExtra("imagesURLs", imageUrls);
		intent.putExtra("position", position);
		intent.putExtra("uid", owner.ownerId);
		// is_admin is sent only once the group has loaded; otherwise the extra is left out.
		if(owner.group != null)
			intent.putExtra("is_admin", owner.group.is_admin);
		owner.getActivity().startActivity(intent);
	}
}
