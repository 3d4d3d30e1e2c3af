/*
 * Counts the components a popup needs and throws when that count and the palette count have
 * opposite signs.
 */
package com.tf.thinkdroid.spopup.v2.util;

public final class ComponentLimits {

    public static int computeCount(int paletteCount, int themeCount) {
        int componentCount = paletteCount + 2 + themeCount * 14;
        checkLimit(paletteCount, componentCount);
        return componentCount;
    }

    /** Fails when the product of the two values is negative. */
    public static void checkLimit(int paletteCount, int componentCount) {
        // The long product cannot overflow, so it is negative only when exactly one argument is
        // negative. For example, themeCount 200,000,000 wraps the int count to -1,494,967,289, and
        // with a palette count of 5 this throws; a palette count of 0 never throws.
        if ((long) paletteCount * componentCount < 0) {
            throw new RuntimeException("Too many componenets are created. It exceeds the limit. Please re-check SPopupConstValues.");
        }
    }
}
