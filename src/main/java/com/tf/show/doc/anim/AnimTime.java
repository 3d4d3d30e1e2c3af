package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A time of the timing model (ST_TLTime): milliseconds, or indefinite. Repeat counts use it
 * too, in thousandths.
 */
public final class AnimTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The schema's text of an indefinite time. */
    public static final String INDEFINITE_VALUE = "indefinite";

    public static final AnimTime ZERO = new AnimTime(0L);
    public static final AnimTime INDEFINITE = new AnimTime(-1L);

    /** milliseconds; -1 for indefinite */
    private final long value;

    public AnimTime(long value) {
        this.value = value < 0 ? -1 : value;
    }

    public static AnimTime valueOf(long value) {
        return value == 0 ? ZERO : new AnimTime(value);
    }

    /**
     * A time read from a file: "indefinite" or a number; null when the text is none of these.
     */
    public static AnimTime valueOf(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (INDEFINITE_VALUE.equals(text)) {
            return INDEFINITE;
        }
        try {
            return valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The value as a time: an AnimTime itself, a number or the text of one.
     */
    static AnimTime toTime(Object value) {
        if (value == null || value instanceof AnimTime) {
            return (AnimTime) value;
        } else if (value instanceof Number) {
            return valueOf(((Number) value).longValue());
        }
        return valueOf(value.toString());
    }

    public long getValue() {
        return value;
    }

    /** milliseconds; -1 for indefinite */
    public long value() {
        return value;
    }

    public boolean isIndefinite() {
        return value < 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnimTime && ((AnimTime) o).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return isIndefinite() ? INDEFINITE_VALUE : Long.toString(value);
    }
}
