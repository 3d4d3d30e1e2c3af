package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * The zip file on the local file system that a CachedZipFile reads.
 */
public class LocalZipFileImpl extends ZipFile {

    public LocalZipFileImpl(File file) throws IOException {
        super(file);
    }

    public String getPath() {
        return getName();
    }
}
