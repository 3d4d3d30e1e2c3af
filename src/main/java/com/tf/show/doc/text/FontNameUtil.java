package com.tf.show.doc.text;

/**
 * Character classes used when choosing fonts and breaking words.
 */
public final class FontNameUtil {

    private FontNameUtil() {
    }

    /**
     * The typeface a theme font (a major or minor font lookup) stands for on the slide, in the
     * language (a tag such as "ko-KR") or else the default language: the slide's theme decides;
     * without a theme font the document's first font is used.
     */
    public static String resolveName(com.tf.show.doc.ShowDoc doc, com.tf.show.doc.Slide slide,
            com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup lookup, String lang,
            String defaultLang) {
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext theme = doc.getTheme(slide.resolveThemeKey());
        String name = theme != null ? theme.lookupStringWithDefault(lookup, lang, defaultLang) : null;
        return name != null && name.length() > 0 ? name : doc.fontCollection.getFontName(0);
    }

    /** The locale that typed text is tagged with. */

    public static final class FontLocale {
        public final java.util.Locale locale;

        FontLocale(java.util.Locale locale) {
            this.locale = locale;
        }
    }

    /**
     * The locale of a character typed with the input method's language inputLang (null if not
     * known): East Asian text (asian) takes the language of its script, other text the input
     * language, or the default locale.
     */
    public static FontLocale getFontLocale(boolean asian, boolean latin, String inputLang, char c) {
        java.util.Locale input = inputLang != null && inputLang.length() > 0
                ? new java.util.Locale(inputLang) : java.util.Locale.getDefault();
        if (asian) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO
                    || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) {
                return new FontLocale(java.util.Locale.KOREAN);
            }
            if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) {
                return new FontLocale(java.util.Locale.JAPANESE);
            }
            String lang = input.getLanguage();
            if (!lang.equals("ko") && !lang.equals("ja") && !lang.equals("zh")) {
                return new FontLocale(java.util.Locale.CHINESE);
            }
        }
        return new FontLocale(input);
    }

    /**
     * True for East Asian wide characters: CJK ideographs and symbols, kana, Hangul and the
     * full width forms.
     */
    public static boolean isFullWidthChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        if (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return c < 0xFF61 || c > 0xFFDC;
        }
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }
}
