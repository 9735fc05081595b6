/*
 * Byte-count listener for profile photo uploads whose callback does nothing, so those uploads
 * publish no progress.
 */
package com.quavoto.inhaler;

class ProfilePhotoProgressListener implements ByteCountListener
	{
		final ProfilePhotoUploadTask task;

		ProfilePhotoProgressListener(ProfilePhotoUploadTask task)
		{
			this.task = task;
		}
		
		@Override
		public void onBytesWritten(long bytesWritten)
		{
		}
	}
