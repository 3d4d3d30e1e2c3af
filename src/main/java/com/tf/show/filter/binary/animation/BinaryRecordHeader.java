package com.tf.show.filter.binary.animation;

import java.io.Serializable;

/**
 * The eight byte header of an animation record: version (4 bits) and instance (12 bits), the
 * record type and the length of the body.
 */
public final class BinaryRecordHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    public int version;
    public int instance;
    public int type;
    public long length;

    public static BinaryRecordHeader create(int type, int instance) {
        BinaryRecordHeader header = new BinaryRecordHeader();
        header.type = type;
        header.instance = instance;
        return header;
    }
}
