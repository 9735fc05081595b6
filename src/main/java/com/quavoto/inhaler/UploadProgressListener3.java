/*
 * Turns bytes written into a percentage for the upload dialog: 512 of 2048 bytes gives
 * (512/2048)*100 = 25.
 */
package com.quavoto.inhaler;

class UploadProgressListener3 implements ByteCountListener {
    final UploadAttachmentsTask task;

    UploadProgressListener3(UploadAttachmentsTask task) {
        this.task = task;
    }

    @Override
    public void onBytesWritten(long current) {
        task.publishUploadProgress((int) ((current / (float) task.contentLength) * 100));
    }
}
