package com.tf.show.filter.binary.animation;

import java.io.Serializable;

/**
 * Base for one field of an animation record; a subclass fixes how many bytes the field takes when
 * encoded.
 */
public abstract class BinaryField implements Serializable {
    private static final long serialVersionUID = 5753512357648759398L;

    protected final Object value;

    protected BinaryField(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }

    /**
     * Fixed-width fields use the default for their class; subclasses with variable length override
     * this.
     */
    public int encodedSize() {
        return BinaryField.defaultSizeOf(getClass());
    }

    /**
     * Matched by isAssignableFrom, so subclasses get their parent's size; a class not listed
     * yields 0.
     */
    public static int defaultSizeOf(Class fieldClass) {
        int size = 0;
        if (BinaryField$SInt.class.isAssignableFrom(fieldClass) || BinaryField$UInt.class.isAssignableFrom(fieldClass)
                || BinaryField$Float.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField$String.class.isAssignableFrom(fieldClass)) {
            size = 2;// zero-length string
        }
        else if (BinaryField$Time.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField$Long.class.isAssignableFrom(fieldClass)) {
            size = 8;
        }
        else if (BinaryField$FlagSet.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        else if (BinaryField$Byte.class.isAssignableFrom(fieldClass)) {
            size = 1;
        }
        else if (BinaryField$ByteArray.class.isAssignableFrom(fieldClass)) {
            size = 0;
        }
        else if (BinaryField$Color.class.isAssignableFrom(fieldClass)) {
            size = 16;
        }
        else if (BinaryField$Point.class.isAssignableFrom(fieldClass)) {
            size = 8;
        }
        else if (BinaryField$Bool.class.isAssignableFrom(fieldClass)) {
            size = 4;
        }
        return size;
    }
}
