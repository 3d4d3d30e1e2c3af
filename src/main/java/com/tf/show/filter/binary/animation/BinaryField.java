/*
 * Wraps the values of binary record fields in typed subclasses so each can report how many bytes
 * it takes when encoded. encodedSize on an instance defaults to a fixed size looked up by its
 * runtime class in defaultSizeOf. String and ByteArray instead measure their content and fall back
 * to that fixed size when the value is null. Because defaultSizeOf takes a class rather than an
 * instance, a caller can size a field that is absent. Each wrapper holds its value in a final
 * field set once by the constructor or the static of factory.
 */
package com.tf.show.filter.binary.animation;

import java.io.Serializable;

public abstract class BinaryField<T> implements Serializable {
    private static final long serialVersionUID = 5753512357648759398L;

    /**
     * Set once in the constructor; arrays passed to Point, Color and ByteArray are stored as
     * given, so later changes to the array show through getValue and encodedSize.
     */
    protected final T value;

    protected BinaryField(T value) {
        this.value = value;
    }

    /**
     * Final, so no subclass can change which value is reported.
     */
    public final T getValue() {
        return value;
    }

    /**
     * Passes the runtime class, so a subclass of one of the nested types gets that type's size
     * through the isAssignableFrom checks in defaultSizeOf.
     */
    public int encodedSize() {
        return BinaryField.defaultSizeOf(getClass());
    }

    /**
     * Tests the class against each nested type in turn and returns the size of the first match; a
     * class matching none returns 0. Color is 16 as four 4-byte values, and Point is 8 as two
     * 4-byte floats.
     */
    public static int defaultSizeOf(Class fieldClass) {
        int size = 0;
        if (BinaryField.SInt.class.isAssignableFrom(fieldClass) || BinaryField.UInt.class.isAssignableFrom(fieldClass)
                || BinaryField.Float.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField.String.class.isAssignableFrom(fieldClass)) {
            size = 2;// zero-length string
        }
        else if (BinaryField.Time.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField.Long.class.isAssignableFrom(fieldClass)) {
            size = 8;
        }
        else if (BinaryField.FlagSet.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField.Byte.class.isAssignableFrom(fieldClass)) {
            size = 1;
        }
        else if (BinaryField.ByteArray.class.isAssignableFrom(fieldClass)) {
            // No fixed length, so an absent byte array adds nothing to a record's size.
            size = 0;
        }
        else if (BinaryField.Color.class.isAssignableFrom(fieldClass)) {
            size = 16;
        }
        else if (BinaryField.Point.class.isAssignableFrom(fieldClass)) {
            size = 8;
        }
        else if (BinaryField.Bool.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        return size;
    }

    /**
     * Held as an Integer and sized 4 bytes by defaultSizeOf.
     */
    public static class SInt extends BinaryField<Integer> {
        public SInt(Integer value) {
            super(value);
        }

        public static SInt of(Integer value) {
            return new SInt(value);
        }
    }

    /** Unsigned 32-bit field, 4 bytes. */
    public static class UInt extends BinaryField<java.lang.Long> {
        public UInt(java.lang.Long value) {
            super(value);
        }

        public static UInt of(java.lang.Long value) {
            return new UInt(value);
        }
    }

    /** A time in milliseconds, 4 bytes; -1 is indefinite. */
    public static class Time extends BinaryField<java.lang.Long> {
        public Time(java.lang.Long value) {
            super(value);
        }

        public static Time of(java.lang.Long value) {
            return new Time(value);
        }
    }

    /** A 64-bit field, 8 bytes. */
    public static class Long extends BinaryField<java.lang.Long> {
        public Long(java.lang.Long value) {
            super(value);
        }

        public static Long of(java.lang.Long value) {
            return new Long(value);
        }
    }

    /** A 32-bit float field, 4 bytes. */
    public static class Float extends BinaryField<java.lang.Float> {
        public Float(java.lang.Float value) {
            super(value);
        }

        public static Float of(java.lang.Float value) {
            return new Float(value);
        }
    }

    /** A boolean stored in 4 bytes. */
    public static class Bool extends BinaryField<Boolean> {
        public Bool(Boolean value) {
            super(value);
        }

        public static Bool of(Boolean value) {
            return new Bool(value);
        }
    }

    /** A single byte. */
    public static class Byte extends BinaryField<java.lang.Byte> {
        public Byte(java.lang.Byte value) {
            super(value);
        }

        public static Byte of(java.lang.Byte value) {
            return new Byte(value);
        }
    }

    /** A 32-bit set of flags. */
    public static class FlagSet extends BinaryField<Integer> {
        public FlagSet(Integer value) {
            super(value);
        }

        public static FlagSet of(Integer value) {
            return new FlagSet(value);
        }
    }

    /** A point of two floats, x then y, 8 bytes. */
    public static class Point extends BinaryField<java.lang.Float[]> {
        public Point(java.lang.Float[] value) {
            super(value);
        }

        public static Point of(java.lang.Float[] value) {
            return new Point(value);
        }
    }

    /** A colour of four 32-bit values, 16 bytes. */
    public static class Color extends BinaryField<Integer[]> {
        public Color(Integer[] value) {
            super(value);
        }

        public static Color of(Integer[] value) {
            return new Color(value);
        }
    }

    /** A UTF-16 string; its size is two bytes per character plus 2. */
    public static class String extends BinaryField<java.lang.String> {
        /**
         * Private, so instances come only from of.
         */
        private String(java.lang.String value) {
            super(value);
        }

        @Override
        public final int encodedSize() {
            // Adds 2 to two bytes per character, e.g. "abc" is 8; null falls back to the 2 of an empty
            // string.
            return value != null ? value.length() * 2 + 2 : super.encodedSize();
        }

        public static String of(java.lang.String value) {
            return new String(value);
        }
    }

    /** Raw bytes; the size is the length of the array. */
    public static class ByteArray extends BinaryField<byte[]> {
        private ByteArray(byte[] value) {
            super(value);
        }

        @Override
        public final int encodedSize() {
            // The size is the array length, e.g. 10 for a 10-byte array; a null array falls back
            // to 0 from defaultSizeOf.
            return value != null ? value.length : super.encodedSize();
        }

        public static ByteArray of(byte[] value) {
            return new ByteArray(value);
        }
    }
}
