/*
 * Converts bytes written by the multipart upload into a percentage and passes it to
 * AddCommentTask2 for display.
 */
package com.quavoto.inhaler;

class UploadProgressListener5 implements ByteCountListener {
	final AddCommentTask2 owner;



	UploadProgressListener5(AddCommentTask2 owner) {
        super();
        this.owner = owner;
    }

    public void onBytesWritten(long bytesWritten) {
        // Float division keeps the fraction, e.g. 250,000 of 1,000,000 bytes gives 25; totalBytes
        // must be set before the upload begins.
        this.owner.reportUploadProgress(new Integer[]{Integer.valueOf(((int)(((float)bytesWritten) / (((float)this.owner.totalBytes)) * 100f)))});
    }
}
