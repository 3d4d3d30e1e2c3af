/*
 * Writes a whole byte array into the file of a FileHandle in one call.
 */
package com.tf.io;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes whole files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static void write(FileHandle handle, byte[] contents) throws IOException {
        // Opening the stream truncates an existing file first; the finally block closes the stream
        // even when write throws.
        FileOutputStream out = new FileOutputStream(handle.file);
        try {
            out.write(contents);
        } finally {
            out.close();
        }
    }
}
