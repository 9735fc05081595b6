/*
 * Turns byte counts of the video file's multipart entity into percentages of the task's
 * contentLength and publishes them at about ten-point steps.
 */
package com.quavoto.inhaler;

class VideoUploadProgressListener implements ByteCountListener
	{
		final VideoUploadTask task;
		final int[] lastReported;

		VideoUploadProgressListener(VideoUploadTask task, int[] lastReported)
		{
			this.task = task;
			this.lastReported = lastReported;
		}
		
		@Override
		public void onBytesWritten(long bytesWritten)
		{			
			int progress = (int) ((((float) bytesWritten) / this.task.contentLength) * 100);
			// For example, with 0 stored, progress 7 reports and stores 10, and 31 reports and
			// stores 20, so 33 also reports.
			if (progress >= lastReported[0])
			{
				task.publishUploadProgress(new Integer[] { progress });
				lastReported[0] += 10;
			}
		}
	}
