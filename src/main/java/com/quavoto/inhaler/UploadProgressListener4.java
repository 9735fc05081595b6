/*
 * Converts each bytes-written count into a whole percentage of task.contentLength and publishes it
 * through the task.
 */
package com.quavoto.inhaler;

class UploadProgressListener4 implements ByteCountListener {
    final UploadDocumentTask task;

    UploadProgressListener4(UploadDocumentTask task){
        this.task=task;
    }

    public void onBytesWritten(long bytesWritten) {
        // For example, 512 of 2048 bytes gives 25.
        int progress=(int) ((float)bytesWritten / (float)task.contentLength * 100);
        task.postProgress(progress);
    }
}
