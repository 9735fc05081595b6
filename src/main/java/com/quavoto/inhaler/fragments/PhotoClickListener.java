/*
 * On a photo tap, rebuilds the fragment's four cached lists from every adapter item, then opens
 * VkImageViewerActivity with them and the tapped position.
 */
package com.quavoto.inhaler.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.VkImageViewerActivity;
import com.perm.kate.api.Photo;

class PhotoClickListener implements AdapterView.OnItemClickListener {
	final PhotoAlbumFragment fragment;
	PhotoClickListener(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Cleared first so the lists hold exactly the current adapter contents; index k in each
		// list describes the same photo.
		fragment.cachedItems.clear();
		fragment.cachedAlbums.clear();
		fragment.cachedPhotos.clear();
		fragment.cachedTags.clear();
		for (int k = 0; k < fragment.adapter.getCount(); k++) {
			// Per photo: the URL from Photo.getMaximumPhotoURL, then oid and pid as strings, then
			// access_key.
			fragment.cachedItems.add(Photo
					.getMaximumPhotoURL((Photo) fragment.adapter.getItem(k)));
			fragment.cachedAlbums.add(String
					.valueOf(((Photo) fragment.adapter
							.getItem(k)).oid));
			fragment.cachedPhotos.add(String
					.valueOf(((Photo) fragment.adapter
							.getItem(k)).pid));
			fragment.cachedTags.add(((Photo) fragment.adapter
					.getItem(k)).access_key);
		}
		Intent intent;
		intent = new Intent(fragment.getActivity(),
				VkImageViewerActivity.class);
		intent.putExtra("imagesURLs",
				fragment.cachedItems);
		intent.putExtra("uids", fragment.cachedAlbums);
		intent.putExtra("pids", fragment.cachedPhotos);
		intent.putExtra("tokens", fragment.cachedTags);
		// The viewer gets the adapter position, which indexes all four lists because they are
		// filled in adapter order.
		intent.putExtra("position", position);
		fragment.getActivity()
				.startActivity(intent);
	}
};
