/*
 * Wraps a File; the package-private field lets FileUtil.write open it directly, while other
 * callers get only exists and getPath.
 */
package com.tf.io;

import java.io.File;

/**
 * A file that FileUtil writes.
 */
public class FileHandle {

    final File file;

    public FileHandle(File file) {
        this.file = file;
    }

    public boolean exists() {
        return file.exists();
    }

    public String getPath() {
        return file.getPath();
    }
}
