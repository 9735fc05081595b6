/*
 * Opens the full-screen image viewer for a post's photos when a ResizableImageView in the feed is
 * tapped. It rebuilds three parallel lists on the adapter from the post's photo attachments and
 * hands them, together with the tapped index, to VkImageViewerActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.ResizableImageView;
import com.perm.kate.api.Photo;

import java.util.HashMap;

/**
 * The image tag must be a PhotoTag whose key 0 holds the photo index and key 1 the post
 * index, both as Integer. Any failure is swallowed.
 */
class PhotoViewerClickListener implements View.OnClickListener {
    final ActivityFeedAdapter owner;
    PhotoViewerClickListener(ActivityFeedAdapter owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		   try {
	    	  if (v instanceof ResizableImageView) {
					HashMap tag = ((PhotoTag)((ImageView)v).getTag()).entries;

					final int position = (Integer) tag.get(0);
					int postPosition=(Integer) tag.get(1);
					// The three adapter lists are shared scratch space, so they are emptied before
					// each fill; index i in each list refers to the same photo.
					owner.backupItems.clear();
					owner.filteredItems.clear();
					owner.allItems.clear();
					com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) ((com.perm.kate.api.Notification) owner.items.get(postPosition)).feedback;
					// For a post with three photos where the second is tapped, each list ends with
					// three entries and position is 1.
					for (int i = 0; i < post.mAttachments.photos.size(); i++) {
						Photo ph = post.mAttachments.photos.get(i);
						String best_url = Photo.getMaximumPhotoURL(ph);
						owner.backupItems.add(best_url);
						owner.filteredItems.add(String.valueOf(ph.pid));
						owner.allItems.add(String.valueOf(ph.oid));
					}

					Intent intent = new Intent(owner.activity, VkImageViewerActivity.class);
					intent.putExtra("uids", owner.allItems);
					intent.putExtra("pids", owner.filteredItems);
					intent.putExtra("imagesURLs", owner.backupItems);
					intent.putExtra("position", position);
					owner.activity.startActivity(intent);
				}
	    	  
	      } catch (Exception ignored) {}

        }
}
