/*
 * When run, fetches one album's details through linkRouter.api and hands them to the Handler as a
 * Bundle inside a Message, so the receiver reads them on the Handler's thread. Nothing is sent
 * when the lookup returns null or an empty list, or when any exception is thrown; the error only
 * goes to the debug log.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.Album;

import java.util.ArrayList;

/*
 * Loads album information and passes it to the handler
 */
class AlbumInfoTask implements Runnable {
	final LinkRouter linkRouter;
	final long ownerId;
	final long albumId;
	final Handler handler;

	AlbumInfoTask(LinkRouter linkRouter, long ownerId, long albumId, Handler handler) {
		this.linkRouter = linkRouter;
		this.ownerId = ownerId;
		this.albumId = albumId;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ArrayList<Album> albums = this.linkRouter.api.getAlbums(ownerId, albumId, false);
			if (albums != null && albums.size() > 0) {
				Album album = albums.get(0);
				Bundle bundle = new Bundle();
				bundle.putLong("uid", album.owner_id);
				bundle.putLong("aid", album.aid);
				bundle.putString("title", album.title);
				bundle.putInt("privacy", album.privacy);
				bundle.putInt("comment_privacy", album.comment_privacy);
				bundle.putLong("photos_count", album.size);
				bundle.putBoolean("can_upload", album.can_upload);
				// These three flags are always false here, whatever the album data holds.
				bundle.putBoolean("pick_photos", false);
				bundle.putBoolean("is_admin", false);
				bundle.putBoolean("all_photos", false);
				bundle.putString("cover", album.cover);
				Message message = new Message();
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			helper.WriteDebug("Error " + e.getMessage());
		}
	}
}
