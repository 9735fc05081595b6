package com.quavoto.inhaler;

/** A multipart body that reports to its ProgressListener the bytes written so far. */
public class CustomMultipartEntity extends ProgressMultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    public CustomMultipartEntity(final ProgressListener listener) {
        super(new ByteCountListener() {
            @Override
            public void onBytesWritten(long bytesWritten) {
                listener.transferred(bytesWritten);
            }
        });
    }
}
