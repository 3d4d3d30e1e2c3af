package com.tf.io.custom.provider.local;

import java.io.File;

/**
 * A file of the local file system, as the custom I/O layer names it.
 */
public class LocalFileObject extends File {

    public LocalFileObject(String path) {
        super(path);
    }
}
