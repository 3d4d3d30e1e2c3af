package com.tf.common.i18n;

/**
 * The kind of script a character belongs to, which decides the font a text run takes (Latin,
 * East Asian or complex).
 */
public final class CharScript {

    public static final byte LATIN = 0;
    public static final byte HANGUL = 1;
    /** Punctuation, digits and other characters that all scripts share. */
    public static final byte COMMON = 2;
    /** Private use characters, which symbol fonts draw. */
    public static final byte SYMBOL = 3;
    /** Chinese characters, kana and the other East Asian scripts. */
    public static final byte CJK = 4;
    /** Scripts with shaping or right-to-left order (Arabic, Hebrew, Thai, Indic...). */
    public static final byte COMPLEX = 5;

    private CharScript() {
    }

    public static byte getScriptType(char c) {
        if (Character.getType(c) == Character.PRIVATE_USE) {
            return SYMBOL;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        switch (script) {
            case COMMON:
            case INHERITED:
            case UNKNOWN:
                return COMMON;
            case LATIN:
            case GREEK:
            case CYRILLIC:
            case ARMENIAN:
            case GEORGIAN:
                return LATIN;
            case HANGUL:
                return HANGUL;
            case HAN:
            case HIRAGANA:
            case KATAKANA:
            case BOPOMOFO:
            case YI:
                return CJK;
            default:
                return COMPLEX;
        }
    }
}
