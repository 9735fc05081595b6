/*
 * Converts bytes written into a percentage of the task's contentLength and publishes it each time
 * it reaches the threshold in the caller's one-element array, then raises that threshold by 10.
 */
package com.quavoto.inhaler;

class UploadProgressListener implements ByteCountListener {

    final AttachmentSendTask task;
    final int[] nextProgressStep;

    UploadProgressListener(AttachmentSendTask task, int[] contentLengthChunk) {
        this.task = task;
        this.nextProgressStep = contentLengthChunk;
    }

    @Override
    public void onBytesWritten(long byteCount) {
        int progress = (int) ((((float) byteCount / (float) task.contentLength)) * 100);
        if (progress >= nextProgressStep[0]) {
            task.publishUploadProgress(progress);
            nextProgressStep[0] += 10;
        }
    }

}
