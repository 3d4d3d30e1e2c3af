package com.tf.show.common.image;

import java.io.Serializable;

/**
 * Where a stored picture lies: the store file it was appended to, its picture type, and its
 * offset and size in that file.
 */
public class BlipEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int fileIndex;
    public final int type;
    public final long offset;
    public final long size;

    public BlipEntry(int fileIndex, int type, long offset, long size) {
        this.fileIndex = fileIndex;
        this.type = type;
        this.offset = offset;
        this.size = size;
    }
}
