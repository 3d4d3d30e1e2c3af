/*
 * Keeps one process-wide FontInfoUtils that the platform installs, whose subclasses answer, for a
 * FontInfo, whether it covers each script. Both accessors are synchronized on the class, so a
 * reader sees the instance most recently set.
 */
package com.tf.common.font;

/**
 * Tells which scripts a font covers; the platform installs the one that reads its
 * {@link FontInfo#charsets}.
 */
public abstract class FontInfoUtils {

    /**
     * Null until setFontInfoUtils is first called, and getFontInfoUtils returns it unchanged.
     */
    private static FontInfoUtils instance;

    /**
     * A later call replaces the earlier instance, and passing null clears it.
     */
    public static synchronized void setFontInfoUtils(FontInfoUtils utils) {
        instance = utils;
    }

    public static synchronized FontInfoUtils getFontInfoUtils() {
        return instance;
    }

    protected abstract boolean isArabicImpl(FontInfo fontInfo);

    protected abstract boolean isCJKImpl(FontInfo fontInfo);

    protected abstract boolean isEnglishImpl(FontInfo fontInfo);

    protected abstract boolean isGreekImpl(FontInfo fontInfo);

    protected abstract boolean isHebrewImpl(FontInfo fontInfo);

    protected abstract boolean isJapaneseImpl(FontInfo fontInfo);

    protected abstract boolean isKoreanImpl(FontInfo fontInfo);

    protected abstract boolean isRussianImpl(FontInfo fontInfo);

    protected abstract boolean isSimplifiedChineseImpl(FontInfo fontInfo);

    protected abstract boolean isThaiImpl(FontInfo fontInfo);

    protected abstract boolean isTraditionalChineseImpl(FontInfo fontInfo);

    protected abstract boolean isLogicalImpl(FontInfo fontInfo);

    protected abstract boolean isSymbolImpl(FontInfo fontInfo);
}
