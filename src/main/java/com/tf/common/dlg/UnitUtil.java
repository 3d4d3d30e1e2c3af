package com.tf.common.dlg;

/**
 * Converts the values of text property dialogs to the units of presentation files.
 */
public final class UnitUtil {

    /** Master units (of the binary presentation format) per point: 576 per inch. */
    private static final int MASTER_UNITS_PER_POINT = 8;

    private UnitUtil() {
    }

    /** A length in points as master units; -1 when the value is not set. */
    public static int toUnits(Number points) {
        return points != null ? Math.round(points.floatValue() * MASTER_UNITS_PER_POINT) : -1;
    }

    /** The value as an int; -1 when it is not set. */
    public static int toInt(Number value) {
        return value != null ? value.intValue() : -1;
    }
}
