package com.tf.show.filter.binary.animation;

/**
 * This class is used internally by the {@code binary animation framework} to
 * communicate field reads.
 */
public final class ReadResult {

    /** The field that was read. */
    BinaryField field;

    /** The size of the field read. */
    int size;

    /**
     * Creates a {@code field read} wrapper.
     * @param field the field that was read.
     * @param size the size of the field read.
     */
    ReadResult(BinaryField field, int size) {
        this.field = field;
        this.size = size;
    }
}
