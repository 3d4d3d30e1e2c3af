/*
 * Shapes Arabic text into a destination array using an ICU shaper built once with fixed options.
 * shape returns the number of characters written.
 */
package com.tf.thinkdroid.show.text;

/**
 * Arabic letter shaping with its option bits readable, over the platform's ICU shaper.
 */
final class ArabicShaping {
    final int options;
    private final android.icu.text.ArabicShaping shaper;

    ArabicShaping(int options) {
        this.options = options;
        this.shaper = new android.icu.text.ArabicShaping(options);
    }

    int shape(char[] source, int sourceStart, int sourceLength, char[] dest, int destStart, int destSize) {
        try {
            return shaper.shape(source, sourceStart, sourceLength, dest, destStart, destSize);
        } catch (android.icu.text.ArabicShapingException e) {
            // On a shaping error the text is copied unshaped, cut to destSize: 10 source
            // characters into 8 slots copy and return 8.
            System.arraycopy(source, sourceStart, dest, destStart, Math.min(sourceLength, destSize));
            return Math.min(sourceLength, destSize);
        }
    }
}
