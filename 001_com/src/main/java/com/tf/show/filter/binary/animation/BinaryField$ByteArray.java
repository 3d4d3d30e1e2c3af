package com.tf.show.filter.binary.animation;

public class BinaryField$ByteArray extends BinaryField {
    private BinaryField$ByteArray(byte[] value) {
        super(value);
    }

    @Override
    public final int encodedSize() {
        // A null array counts as 0 bytes through the default, and otherwise its length, e.g. 6
        // bytes gives 6.
        return value != null ? ((byte[]) value).length : super.encodedSize();
    }

    public static BinaryField$ByteArray of(byte[] value) {
        return new BinaryField$ByteArray(value);
    }
}
