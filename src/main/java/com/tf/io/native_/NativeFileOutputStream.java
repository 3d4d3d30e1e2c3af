/*
 * Writes bytes to a file named by a path. create$ opens a FileOutputStream, and every write, flush
 * and close call is forwarded to it unchanged, so a stream must come from create$ before it is
 * used.
 */
package com.tf.io.native_;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Java-side handle for a file output stream; instances come only from create$.
 */
public class NativeFileOutputStream extends zenrefen.jni.io.FileOutputStream_jni {
    private FileOutputStream out;

    /**
     * Leaves out unset, so any write, flush or close on an instance built only this way throws
     * NullPointerException.
     */
    protected NativeFileOutputStream() {}
    
    public static NativeFileOutputStream create$(String path) {
        NativeFileOutputStream stream = new NativeFileOutputStream();
        try {
            stream.out = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            // A path that cannot be opened is rethrown unchecked, so callers of create$ see a
            // RuntimeException instead of FileNotFoundException.
            throw new RuntimeException(e);
        }
        return stream;
    }
    
    public void close() throws RuntimeException, IOException {
        out.close();
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
