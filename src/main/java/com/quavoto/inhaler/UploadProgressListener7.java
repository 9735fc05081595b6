/*
 * Turns bytes written for the current photo into a percent, e.g. 512 of 2048 gives 25, and reports
 * it through the upload task.
 */
package com.quavoto.inhaler;

class UploadProgressListener7 implements ByteCountListener {
    final PhotoUploadTask3 task;

    UploadProgressListener7(PhotoUploadTask3 task) {
        this.task = task;
    }

    @Override
    public void onBytesWritten(long totalBytesWritten) {
        int progress = (int) ((totalBytesWritten / (float) task.totalBytes) * 100);
        task.reportProgress(progress);
    }
};
