/*
 * Wraps an output stream, passes every write straight through to it, and after each write reports
 * to the listener how many bytes have gone through this wrapper in total.
 */
package com.quavoto.inhaler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final ByteCountListener listener;
    private long byteCount;

    public CountingOutputStream(final OutputStream out, final ByteCountListener listener) {
        super(out);
        this.listener = listener;
        this.byteCount = 0;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(b);
        byteCount += 1;
        listener.onBytesWritten(byteCount);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The count is updated only after the delegate returns, so a write that throws is neither
        // counted nor reported.
        out.write(b, off, len);
        byteCount += len;
        listener.onBytesWritten(byteCount);
    }
}
