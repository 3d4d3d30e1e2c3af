package com.tf.show.filter.binary.animation;

/**
 * Signed 32-bit field, counted as 4 bytes by defaultSizeOf.
 */
public class BinaryField$SInt extends BinaryField {
    public BinaryField$SInt(Integer value) {
        super(value);
    }

    public static BinaryField$SInt of(Integer value) {
        return new BinaryField$SInt(value);
    }
}
