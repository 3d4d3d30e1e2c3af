package com.tf.io.native_;

import java.io.IOException;

public class NativeInputStream extends zenrefen.jni.io.InputStream_jni {
    protected NativeInputStream() {}
    
    /**
     * Wraps a Java-side input source so native code can read from it; obtain instances only
     * through this factory.
     */
    public static native NativeInputStream create$(com.seltatec.io.jproxy.AJavaInputStream source);
    
    public native int read(byte[] buffer, int offset, int length) throws IOException;
    
    public native void close() throws RuntimeException, IOException;
}
