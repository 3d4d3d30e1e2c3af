/*
 * Presents an input source as a stream. create$ stores the source, and each read, skip, mark,
 * reset, available and close call forwards to it, returning its result and exceptions unchanged.
 */
package com.tf.io.native_;

import java.io.IOException;

public class NativeInputStream extends zenrefen.jni.io.InputStream_jni {
    private com.seltatec.io.jproxy.AJavaInputStream source;

    /**
     * Leaves source unset, so any method called on such an instance throws NullPointerException.
     */
    protected NativeInputStream() {}
    
    /**
     * Wraps a Java-side input source so native code can read from it; obtain instances only
     * through this factory.
     */
    public static NativeInputStream create$(com.seltatec.io.jproxy.AJavaInputStream source) {
        NativeInputStream stream = new NativeInputStream();
        // The source is held by reference, so closing this stream closes the caller's source as
        // well.
        stream.source = source;
        return stream;
    }
    
    /**
     * Whatever count the source reports, short or end-of-stream, is passed through as is.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }
    
    public void close() throws RuntimeException, IOException {
        source.close();
    }

    public int read() throws IOException {
        return source.read();
    }

    public int available() throws IOException {
        return source.available();
    }

    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    public boolean markSupported() {
        return source.markSupported();
    }

    /**
     * Whether reset works depends on the source's own markSupported and mark; no position is
     * tracked here.
     */
    public void reset() throws IOException {
        source.reset();
    }
}
