package com.quavoto.inhaler;

/**
 * Reports the upload progress of the multipart entity as a percentage
 */
class UploadProgressListener2 implements ByteCountListener {
	final PhotoUploadTask2 photoUploadTask;

	UploadProgressListener2(PhotoUploadTask2 photoUploadTask) {
		this.photoUploadTask = photoUploadTask;
	}

	@Override
	public void onBytesWritten(long bytes) {
		float totalBytes = bytes;
		// Float division keeps the fraction, e.g. 512 of 2048 bytes gives 25.
		int percentDone = (int) ((totalBytes / this.photoUploadTask.contentLength) * 100);
		this.photoUploadTask.publishUploadProgress(percentDone);
	}
}
