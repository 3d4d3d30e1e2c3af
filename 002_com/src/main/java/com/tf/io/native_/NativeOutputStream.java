package com.tf.io.native_;

import java.io.IOException;

public class NativeOutputStream extends zenrefen.jni.io.OutputStream_jni {
    protected NativeOutputStream() {}
    
    /**
     * Wraps a Java-side output target for native writes; the constructor is protected, so use this
     * factory.
     */
    public static native NativeOutputStream create$(com.seltatec.io.jproxy.AJavaOutputStream target);
    
    public native void close() throws RuntimeException, IOException;
}
