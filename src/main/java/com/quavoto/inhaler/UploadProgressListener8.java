/*
 * Turns bytes written by the upload entity into a percent of the task's totalBytes for
 * reportProgress; e.g. 512 of 2048 bytes gives 25.
 */
package com.quavoto.inhaler;

class UploadProgressListener8 implements ByteCountListener {
    final UploadCommentTask task;

    UploadProgressListener8(UploadCommentTask uploadCommentTask) {
        task = uploadCommentTask;
    }

    @Override
    public void onBytesWritten(long totalBytesWritten) {
        task.reportProgress((int) (((float) totalBytesWritten / task.totalBytes) * 100));
    }
}
