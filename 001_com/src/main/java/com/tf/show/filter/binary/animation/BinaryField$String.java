package com.tf.show.filter.binary.animation;

public class BinaryField$String extends BinaryField {
    private BinaryField$String(java.lang.String value) {
        super(value);
    }

    @Override
    public final int encodedSize() {
        // Adds 2 to the character count, e.g. "abc" is 5; null falls back to the 2 of an empty
        // string.
        return value != null ? ((java.lang.String) value).length() + 2 : super.encodedSize();
    }

    public static BinaryField$String of(java.lang.String value) {
        return new BinaryField$String(value);
    }
}
