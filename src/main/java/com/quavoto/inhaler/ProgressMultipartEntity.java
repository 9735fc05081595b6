/*
 * An HTTP multipart body that reports upload progress: writeTo wraps the output stream in a
 * CountingOutputStream, so the listener sees bytes as the parts are written.
 */
package com.quavoto.inhaler;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ByteCountListener listener;

    public ProgressMultipartEntity(ByteCountListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }
}
