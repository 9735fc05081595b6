/*
 * Turns bytes written into a percentage of task.totalBytes and publishes it once it reaches the
 * shared threshold in progressHolder[0], then raises that threshold by 10; e.g. 300 of 1000 bytes
 * gives 30.
 */
package com.quavoto.inhaler;

class UploadProgressListener implements ByteCountListener
{
    final PhotoWallPostTask task;
    final int[] progressHolder;

    UploadProgressListener(PhotoWallPostTask task, int[] progressHolder) {
        this.task = task;
        this.progressHolder = progressHolder;
    }

	@Override
	public void onBytesWritten(long bytes) {

	int progress = (int) ((bytes / (float) this.task.totalBytes) * 100);

	// report progress in steps of 10 percent
	if (progress >= progressHolder[0])
	{
		this.task.publishUploadProgress(new Integer[] { progress });
		
		progressHolder[0]+=10;
	}

   }	
}
