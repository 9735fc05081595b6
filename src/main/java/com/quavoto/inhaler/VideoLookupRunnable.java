/*
 * Looks up one video by id through the host's api and posts it to replyHandler as a Message. Only
 * the first result is used. A null or empty result, or a logged exception, sends no message, so
 * the receiver gets no failure signal.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.perm.kate.api.Video;

import java.util.ArrayList;

class VideoLookupRunnable implements Runnable {
	final String videoId;
	final Handler replyHandler;
	final LinkRouter host;
	VideoLookupRunnable(LinkRouter host, String videoId, Handler replyHandler)
	{
		this.host = host;
		this.videoId = videoId;
		this.replyHandler = replyHandler;
	}
	public void run()
	{
		try{
			ArrayList<Video> videoList = host.api.getVideo(videoId, null, null, "320", (long) 1, 0L, null);
			if(videoList!=null && videoList.size()>0)
			{
				Video video=videoList.get(0);
				Bundle bundle=new Bundle();
				// The message carries the video under "video", owner_id under "uid", and is_admin
				// false.
				bundle.putLong("uid", video.owner_id);
				bundle.putBoolean("is_admin", false);
				bundle.putParcelable("video", video);
				Message message=new Message();
				message.setData(bundle);
				// The Handler delivers the message on its own looper's thread, so run itself can
				// execute on a worker thread.
				replyHandler.sendMessage(message);
			}
		}
		catch(Exception e)
		{
			helper.WriteDebug("Error " + e.getMessage());
		} 
	}
}
