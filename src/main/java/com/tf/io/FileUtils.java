package com.tf.io;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers of the filters.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        IoUtil.copy(in, out);
    }

    /**
     * Reads a stream to its end and closes it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IoUtil.copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return toByteArray(in);
    }

    /**
     * Opens a file for writing; what is written replaces the file when the stream is committed.
     */
    public static OutputStream openOutputStream(BackupFile file) throws IOException {
        return new SafeFileOutputStream(file.file);
    }

    public static OutputStream createOutputStream(BackupFile file) throws IOException {
        return openOutputStream(file);
    }

    public static RoBinary toBinary(BackupFile file, DocumentSession session) {
        return RoBinary.ofFile(file.file);
    }

    /**
     * Releases what the program holds open of the file at the path before it is deleted or
     * replaced: the lock taken for a document, if any.
     */
    public static void closeFile(Object documentHandle, String path) throws IOException {
        FileLockUtils.unlock(documentHandle, path);
    }
}
