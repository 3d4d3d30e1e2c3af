package com.tf.common.i18n;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;

/**
 * The East Asian width of characters (Unicode annex 11).
 */
public final class EastAsianWidth {

    public static final int NEUTRAL = 0;
    /** Wide or full-width: takes two columns. */
    public static final int WIDE = 1;
    /** Narrow, half-width or ambiguous: takes one column. */
    public static final int NARROW = 2;

    private EastAsianWidth() {
    }

    /** {@link #WIDE}, {@link #NARROW} or {@link #NEUTRAL}. */
    public static int getWidthType(char c) {
        switch (UCharacter.getIntPropertyValue(c, UProperty.EAST_ASIAN_WIDTH)) {
            case UCharacter.EastAsianWidth.WIDE:
            case UCharacter.EastAsianWidth.FULLWIDTH:
                return WIDE;
            case UCharacter.EastAsianWidth.NARROW:
            case UCharacter.EastAsianWidth.HALFWIDTH:
            case UCharacter.EastAsianWidth.AMBIGUOUS:
                return NARROW;
            default:
                return NEUTRAL;
        }
    }
}
