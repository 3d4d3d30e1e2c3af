package com.tf.common.util;

/**
 * Unit conversions of the word processor's dialogs, through {@link UnitConverter} (twips inside).
 */
public final class UnitUtils {

    private UnitUtils() {
    }

    /** Same as {@link UnitConverter#convertUnit(int, float, int)}. */
    public static float convert(int from, float value, int to) {
        return UnitConverter.convertUnit(from, value, to);
    }

    /** Screen pixels as twips. */
    public static double fromPixels(double pixels) {
        return UnitConverter.pixelsToTwips((float) pixels);
    }

    /** Twips as the points that size dialogs show. */
    public static float toDisplayUnit(float twips) {
        return UnitConverter.convertUnit(0, twips, 1);
    }

    /** A border width in points as eighths of a point, the unit of document borders. */
    public static int toBorderWidth(float points) {
        return Math.round(points * 8);
    }
}
