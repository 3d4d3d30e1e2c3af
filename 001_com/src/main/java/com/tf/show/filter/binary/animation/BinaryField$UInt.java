package com.tf.show.filter.binary.animation;

/**
 * Unsigned 32-bit field held as a Long so that the full unsigned range fits; counted as 4 bytes.
 */
public class BinaryField$UInt extends BinaryField {
    public BinaryField$UInt(Long value) {
        super(value);
    }

    public static BinaryField$UInt of(Long value) {
        return new BinaryField$UInt(value);
    }
}
