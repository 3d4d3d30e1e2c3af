package com.tf.common.font;

import com.tf.common.i18n.LocaleUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fonts the program can draw with, by family name. The platform installs its manager with
 * {@link #setFontManager(FontManager)} and fills it with the fonts it finds.
 */
public class FontManager {

    private static FontManager manager = new FontManager();

    /** The fonts by their lower-case family name, in the order they were added. */
    private final Map<String, FontInfo> fonts = new LinkedHashMap<String, FontInfo>();

    public static synchronized void setFontManager(FontManager fontManager) {
        manager = fontManager;
    }

    static synchronized FontManager getManager() {
        return manager;
    }

    /** Adds a font; a font of the same name is replaced. */
    protected synchronized void add(FontInfo info) {
        fonts.put(info.name.toLowerCase(Locale.ENGLISH), info);
    }

    /** The font known by the name in any language, or null. */
    protected synchronized FontInfo find(String familyName) {
        if (familyName == null) {
            return null;
        }
        FontInfo info = fonts.get(familyName.toLowerCase(Locale.ENGLISH));
        if (info == null) {
            for (FontInfo each : fonts.values()) {
                if (each.hasName(familyName)) {
                    return each;
                }
            }
        }
        return info;
    }

    protected synchronized List<FontInfo> getFonts() {
        return new ArrayList<FontInfo>(fonts.values());
    }

    /** Adds a font that the platform provides (a downloaded font, say). */
    public static void addFontInfo(String familyName, int charsets, int genericFamily) {
        getManager().add(new FontInfo(familyName, charsets, genericFamily, FontInfo.DEFAULT_ASCENT_RATIO));
    }

    /**
     * What is known of the font; a font the program does not have gets the proportions of fonts
     * in general and counts as covering English.
     */
    public static FontInfo getFontInfo(String familyName) {
        FontInfo info = getManager().find(familyName);
        return info != null ? info
                : new FontInfo(familyName, FontInfo.ENGLISH, FontInfo.ANY_FAMILY, FontInfo.DEFAULT_ASCENT_RATIO);
    }

    /** Whether the program has the font (by a name in any language). */
    public static boolean isSystemFont(String familyName) {
        return getManager().find(familyName) != null;
    }

    /** The names of the fonts the program has, in the language of the locale. */
    public static String[] getAvailableFontFamilyNames() {
        Locale locale = LocaleUtil.getUILocale();
        List<String> names = new ArrayList<String>();
        for (FontInfo info : getManager().getFonts()) {
            names.add(info.getName(locale));
        }
        return names.toArray(new String[names.size()]);
    }

    /** {@link #getAvailableFontFamilyNames()} in alphabetical order. */
    public static String[] getSortedAvailableUserFontFamilyNames() {
        String[] names = getAvailableFontFamilyNames();
        java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The name of the font in the language of the locale; a font not known keeps its name. */
    public static String getFamilyName(Locale locale, String familyName) {
        FontInfo info = getManager().find(familyName);
        return info != null ? info.getName(locale) : familyName;
    }

    /** The font of new presentation text: the default of the office formats for the language. */
    public static String getDefaultFontNameForShow() {
        return getDefaultFontName(LocaleUtil.getLocale());
    }

    /** The font of new spreadsheet cells: the default of the office formats for the language. */
    public static String getDefaultFontNameForCalc() {
        return getDefaultFontName(LocaleUtil.getLocale());
    }

    private static String getDefaultFontName(Locale locale) {
        String language = locale.getLanguage();
        if ("ko".equals(language)) {
            return "\ub9d1\uc740 \uace0\ub515";
        } else if ("ja".equals(language)) {
            return "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af";
        } else if ("zh".equals(language)) {
            boolean traditional = "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry());
            return traditional ? "\u65b0\u7d30\u660e\u9ad4" : "\u5b8b\u4f53";
        }
        return "Calibri";
    }

    /** Removes all fonts. */
    protected synchronized void clear() {
        fonts.clear();
    }
}
