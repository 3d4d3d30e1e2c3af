package com.tf.common.font;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the program knows of a font family: its names (by language id), the scripts it covers and
 * its vertical proportions.
 */
public class FontInfo {

    /** The generic family of a font that belongs to none in particular. */
    public static final int ANY_FAMILY = 0;

    /** The bits of {@link #charsets}. */
    public static final int LOGICAL = 1, ENGLISH = 2, SYMBOL = 4, KOREAN = 8, JAPANESE = 0x10,
            SIMPLIFIED_CHINESE = 0x20, TRADITIONAL_CHINESE = 0x40, GREEK = 0x80, RUSSIAN = 0x100,
            ARABIC = 0x200, HEBREW = 0x400, THAI = 0x800;

    /** The ascent over the height of fonts whose proportions are not known. */
    public static final float DEFAULT_ASCENT_RATIO = 0.8f;

    /** The family name the font is known by (its English one). */
    public final String name;
    /** The scripts the font covers, as bits. */
    public final int charsets;
    public final int genericFamily;
    private final float ascentRatio;
    /** The family names by language id (LCID). */
    private final Map<Integer, String> localNames = new TreeMap<Integer, String>();

    public FontInfo(String name, int charsets, int genericFamily, float ascentRatio) {
        this.name = name;
        this.charsets = charsets;
        this.genericFamily = genericFamily;
        this.ascentRatio = ascentRatio;
    }

    /** The ascent of the font over its height (ascent and descent). */
    public float getAscentRatio() {
        return ascentRatio;
    }

    void putLocalName(int languageId, String localName) {
        localNames.put(Integer.valueOf(languageId), localName);
    }

    Map<Integer, String> getLocalNames() {
        return localNames;
    }

    /** The family name in the language of the locale, else {@link #name}. */
    public String getName(Locale locale) {
        String local = localNames.get(Integer.valueOf(com.tf.common.i18n.LocaleUtil.toLanguageId(locale)));
        return local != null ? local : name;
    }

    /** Whether the font is known by the name in some language (ignoring case). */
    public boolean hasName(String familyName) {
        if (name.equalsIgnoreCase(familyName)) {
            return true;
        }
        for (String local : localNames.values()) {
            if (local.equalsIgnoreCase(familyName)) {
                return true;
            }
        }
        return false;
    }
}
