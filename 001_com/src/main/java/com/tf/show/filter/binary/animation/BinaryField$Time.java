package com.tf.show.filter.binary.animation;

/**
 * Time field held as a Long but counted as 4 bytes by defaultSizeOf.
 */
public class BinaryField$Time extends BinaryField {
    public BinaryField$Time(Long value) {
        super(value);
    }

    public static BinaryField$Time of(Long value) {
        return new BinaryField$Time(value);
    }
}
