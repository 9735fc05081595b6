/*
 * Forwards only the buffering-start and buffering-end codes to activity.onBufferingChanged;
 * returning false leaves every info event marked as unhandled.
 */
package com.quavoto.inhaler;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener
	{
		final VideoActivity activity;
		
		VideoInfoListener(VideoActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
					|| what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
				activity.onBufferingChanged(what);
			return false;
		}
	}
