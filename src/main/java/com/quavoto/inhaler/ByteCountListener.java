/*
 * Callback that CountingOutputStream calls after each write with its cumulative byte total.
 */
package com.quavoto.inhaler;

public interface ByteCountListener {
    void onBytesWritten(long bytesWritten);
}
