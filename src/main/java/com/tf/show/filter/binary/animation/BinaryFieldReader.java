package com.tf.show.filter.binary.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one field of an animation record from its little-endian bytes; there is one reader for
 * each BinaryField type.
 */
abstract class BinaryFieldReader {

    private static final Map<Class<?>, BinaryFieldReader> READERS = new HashMap<Class<?>, BinaryFieldReader>();

    static {
        READERS.put(BinaryField.Bool.class, new BoolFieldReader());
        READERS.put(BinaryField.Byte.class, new ByteFieldReader());
        READERS.put(BinaryField.SInt.class, new SIntFieldReader());
        READERS.put(BinaryField.UInt.class, new UIntFieldReader());
        READERS.put(BinaryField.Long.class, new LongFieldReader());
        READERS.put(BinaryField.Float.class, new FloatFieldReader());
        READERS.put(BinaryField.String.class, new StringFieldReader());
        READERS.put(BinaryField.Time.class, new TimeFieldReader());
        READERS.put(BinaryField.Point.class, new PointFieldReader());
        READERS.put(BinaryField.Color.class, new ColorFieldReader());
        READERS.put(BinaryField.ByteArray.class, new ByteArrayFieldReader());
        READERS.put(BinaryField.FlagSet.class, new FlagSetFieldReader());
    }

    /**
     * Reads the field at offset.
     *
     * @return the field and the number of bytes it took
     */
    protected abstract ReadResult read(byte[] buffer, int offset);

    /**
     * The reader of a field type, or null for a type without one.
     */
    static BinaryFieldReader readerFor(Class<?> fieldClass) {
        return READERS.get(fieldClass);
    }

    /**
     * Reads a field of the given type at offset; null when the type has no reader.
     */
    static ReadResult readField(Class<?> fieldClass, byte[] buffer, int offset) {
        BinaryFieldReader reader = readerFor(fieldClass);
        return reader != null ? reader.read(buffer, offset) : null;
    }
}
