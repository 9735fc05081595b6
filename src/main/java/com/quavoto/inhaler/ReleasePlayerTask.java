/*
 * Stops and then releases the video activity's media player, each call in its own try, so a failed
 * stop still lets release run.
 */
package com.quavoto.inhaler;

class ReleasePlayerTask implements Runnable
		{
			final VideoActivity activity;
			
			ReleasePlayerTask(VideoActivity activity)
			{
				this.activity = activity;
			}
			
			@Override
			public void run()
			{
				try
				{
					activity.mediaPlayer.stop();
				}
				catch (Exception ex)
				{}
				try
				{
					activity.mediaPlayer.release();
				}
				catch (Exception ex)
				{}
			}
		}
