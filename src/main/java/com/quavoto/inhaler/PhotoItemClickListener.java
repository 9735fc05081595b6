package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Photo;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final PhotosFragment fragment;

	PhotoItemClickListener(PhotosFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// Clearing first keeps repeated taps from appending a second copy, which would misalign
		// the lists with pos.
		fragment.imageUrls.clear();
		fragment.userIds.clear();
		fragment.photoIds.clear();
		 
		// Every adapter item goes in, in adapter order, so the position extra indexes the tapped
		// photo. Photo.oid goes into uids and Photo.pid into pids, both as strings.
		for(int i=0;i<fragment.adapter.getCount();i++) {
			fragment.imageUrls.add(Photo.getMaximumPhotoURL((Photo) fragment.adapter.getItem(i)));
			fragment.userIds.add(String.valueOf(((Photo)fragment.adapter.getItem(i)).oid));
			fragment.photoIds.add(String.valueOf(((Photo)fragment.adapter.getItem(i)).pid));
		}

		Intent intent = new Intent(fragment.getActivity(), VkImageViewerActivity.class);
		 
		// These keys must match the ones VkImageViewerActivity reads.
		intent.putExtra("imagesURLs", fragment.imageUrls);
		intent.putExtra("uids", fragment.userIds);
		intent.putExtra("pids", fragment.photoIds);
		intent.putExtra("position", pos);
		
		fragment.getActivity().startActivity(intent);
	}
}
