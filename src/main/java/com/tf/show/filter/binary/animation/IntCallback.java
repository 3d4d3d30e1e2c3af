package com.tf.show.filter.binary.animation;

/**
 * One persist object of a PowerPoint document stream: its record type, persist id, and the
 * offset and size (header included) of its record in the stream.
 */
public final class IntCallback {
    public final int recordType;
    public final int persistId;
    public final int offset;
    public final long size;

    public IntCallback(PersistDirectory directory, int recordType, int persistId, int offset, long size) {
        this.recordType = recordType;
        this.persistId = persistId;
        this.offset = offset;
        this.size = size;
    }
}
