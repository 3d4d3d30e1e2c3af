package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A percentage of the timing model (ST_Percentage, ST_PositiveFixedPercentage): thousandths of
 * a percent, so 100000 is 100%.
 */
public final class AnimPercentage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int value;

    public AnimPercentage(int value) {
        this.value = value;
    }

    public static AnimPercentage valueOf(int value) {
        return new AnimPercentage(value);
    }

    /**
     * A percentage read from a file: thousandths, or a number ending in '%'; null when the text
     * is neither.
     */
    public static AnimPercentage valueOf(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            if (text.endsWith("%")) {
                return new AnimPercentage(Math.round(Float.parseFloat(text.substring(0, text.length() - 1)) * 1000));
            }
            return new AnimPercentage((int) Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static AnimPercentage toPercentage(Object value) {
        if (value == null || value instanceof AnimPercentage) {
            return (AnimPercentage) value;
        } else if (value instanceof Number) {
            return new AnimPercentage(((Number) value).intValue());
        }
        return valueOf(value.toString());
    }

    /** thousandths of a percent */
    public int getValue() {
        return value;
    }

    /** thousandths of a percent, as the file writes them */
    public int permillicent() {
        return value;
    }

    /** the percentage: 100000 gives 100 */
    public float percent() {
        return value / 1000f;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnimPercentage && ((AnimPercentage) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
