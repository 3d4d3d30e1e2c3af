/*
 * Presents an output target as a stream. create$ stores the target, and each write, flush and
 * close call forwards to it unchanged.
 */
package com.tf.io.native_;

import java.io.IOException;

public class NativeOutputStream extends zenrefen.jni.io.OutputStream_jni {
    private com.seltatec.io.jproxy.AJavaOutputStream target;

    /**
     * Leaves target unset, so any method called on such an instance throws NullPointerException.
     */
    protected NativeOutputStream() {}
    
    /**
     * Wraps a Java-side output target for native writes; the constructor is protected, so use this
     * factory.
     */
    public static NativeOutputStream create$(com.seltatec.io.jproxy.AJavaOutputStream target) {
        NativeOutputStream stream = new NativeOutputStream();
        // Held by reference, so bytes go straight to the caller's target with no buffering here.
        stream.target = target;
        return stream;
    }
    
    public void close() throws RuntimeException, IOException {
        target.close();
    }

    public void flush() throws IOException {
        target.flush();
    }

    public void write(int b) throws IOException {
        target.write(b);
    }

    public void write(byte[] b) throws IOException {
        target.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }
}
