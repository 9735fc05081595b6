/*
 * Opens the image viewer on a tapped photo attachment. The image's PhotoTag holds, under keys 0
 * and 1, the photo's index in the post and the post's position in the adapter; the adapter's
 * shared lists are rebuilt from that post's photos and sent with the index as the starting photo.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quavoto.views.ResizableImageView;
import com.perm.kate.api.Photo;
import com.perm.kate.api.WallMessage;

import java.util.HashMap;

class PhotoClickListener4 implements View.OnClickListener {
	
	final WallPostAdapter2 adapter;
	
	PhotoClickListener4(WallPostAdapter2 parent){
		adapter=parent;
	}

	@Override
	public void onClick(View v) {
		try{
            if(v instanceof ResizableImageView){
                ImageView image=(ImageView)v;
                PhotoTag cache = (PhotoTag)image.getTag();
                HashMap entries=cache.entries;
                int photoPosition=(Integer)entries.get(0);
                int position=(Integer)entries.get(1);

                // The three lists are cleared and refilled together in one loop, so index i of
                // each is the same photo: three photos with the second tapped gives three entries
                // each and position 1.
                adapter.photoUrls.clear();
                adapter.pids.clear();
                adapter.uids.clear();

                WallMessage post=(WallMessage)adapter.posts.get(position);
                Photo ph;

                for(int i=0; i<post.mAttachments.photos.size(); i++){
                    ph=post.mAttachments.photos.get(i);
                    adapter.photoUrls.add(Photo.getMaximumPhotoURL(ph));
                    adapter.pids.add(String.valueOf(ph.pid));
                    adapter.uids.add(String.valueOf(ph.oid));
                }

                Intent intent=new Intent(adapter.activity, VkImageViewerActivity.class);
                intent.putExtra("uids", adapter.uids);
                intent.putExtra("pids", adapter.pids);
                intent.putExtra("imagesURLs", adapter.photoUrls);
                intent.putExtra("position", photoPosition);

                adapter.activity.startActivity(intent);
            }
		} catch (Exception ex){}
	}

}
