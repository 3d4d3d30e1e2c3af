package com.tf.io.native_;

import java.io.IOException;

/**
 * Java-side handle for a natively implemented file output stream; instances come only from
 * create$.
 */
public class NativeFileOutputStream extends zenrefen.jni.io.FileOutputStream_jni {
    protected NativeFileOutputStream() {}
    
    public static native NativeFileOutputStream create$(String path);
    
    public native void close() throws RuntimeException, IOException;
}
