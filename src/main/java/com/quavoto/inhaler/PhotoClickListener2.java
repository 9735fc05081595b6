package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.ResizableImageView;
import com.perm.kate.api.Photo;

import java.util.HashMap;

/**
 * Opens the image viewer on all photos of one post when one of its photo views is clicked.
 */
class PhotoClickListener2 implements View.OnClickListener {
	final WallPostAdapter adapter;
	
	PhotoClickListener2(WallPostAdapter holder) {
			adapter = holder;
	}

	public void onClick(final View view) {
		try {
			if (view instanceof ResizableImageView) {
				// The view's tag is a PhotoTag whose entries map key 0 to the photo index and
				// key 1 to the post index.
				final HashMap pair = ((PhotoTag) ((ImageView) view)
						.getTag()).entries;
				int photo_index = (Integer) pair.get(0);
				int post_index = (Integer) pair.get(1);
				// The three adapter lists are cleared and refilled together, so the URL, pid and oid
				// values of each photo share one index.
				adapter.items.clear();
				adapter.extraItems.clear();
				adapter.filteredItems.clear();
				com.perm.kate.api.NewsItem post = (com.perm.kate.api.NewsItem) adapter.posts.get(post_index);
				for (int i = 0; i < post.mAttachments.photos.size(); i++) {
					Photo p = post.mAttachments.photos.get(i);
					adapter.items.add(Photo.getMaximumPhotoURL(p));
					adapter.extraItems.add(String.valueOf(p.pid));
					adapter.filteredItems.add(String.valueOf(p.oid));
				}
				Intent intent = new Intent(adapter.activity,
						VkImageViewerActivity.class);
				intent.putExtra("uids", adapter.filteredItems);
				intent.putExtra("pids", adapter.extraItems);
				intent.putExtra("imagesURLs", adapter.items);
				// position picks which of the passed photos is shown first.
				intent.putExtra("position", photo_index);
				adapter.activity.startActivity(intent);
			}
		} catch (Exception ex) {
		}
	}
}
