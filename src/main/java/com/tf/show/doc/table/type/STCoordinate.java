/*
 * Holds one DrawingML length as an unchangeable long, and the three factories unbox, box or parse
 * it. Equals and hashCode compare that value alone.
 */
package com.tf.show.doc.table.type;

import java.io.Serializable;

/**
 * A DrawingML coordinate (ST_Coordinate), a length in EMUs.
 */
public final class STCoordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long value;

    private STCoordinate(long value) {
        this.value = value;
    }

    public static STCoordinate valueOf(Long value) {
        // A null argument fails on unboxing with a NullPointerException.
        return new STCoordinate(value.longValue());
    }

    /** A coordinate of the length given, in twips (as a whole number). */
    public static STCoordinate valueOf(long value) {
        return valueOf(Long.valueOf(value));
    }

    public static STCoordinate valueOf(String value) {
        // Whitespace is trimmed first, and non-numeric or out-of-range text throws a
        // NumberFormatException.
        return new STCoordinate(Long.parseLong(value.trim()));
    }

    public Long getValue() {
        return Long.valueOf(value);
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof STCoordinate && ((STCoordinate) o).value == value;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same way Long.hashCode does, so for
        // example 1 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
