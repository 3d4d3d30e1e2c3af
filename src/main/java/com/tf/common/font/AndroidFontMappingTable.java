package com.tf.common.font;

import com.tf.common.i18n.LocaleUtil;

/**
 * Maps the font names of documents to the fonts the device has.
 */
public final class AndroidFontMappingTable {

    private AndroidFontMappingTable() {
    }

    /** The name of the font as the user reads it (in the language of the user interface). */
    public static String getFontName(String fontName) {
        return FontManager.getFamilyName(LocaleUtil.getUILocale(), fontName);
    }

    /** Whether the font is missing on the device, so that a metric-compatible font stands in. */
    public static boolean getFallbackfontChecker(String fontName) {
        return !FontManager.isSystemFont(fontName);
    }
}
