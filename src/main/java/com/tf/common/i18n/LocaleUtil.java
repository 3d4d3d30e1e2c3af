package com.tf.common.i18n;

import org.apache.poi.util.LocaleID;

import java.util.Locale;

/**
 * The locales the program works in, and conversions between locales and the language ids
 * (Windows LCIDs) that office documents store.
 * <p>
 * The program follows the platform's locale, so the locale of the user interface, of number and
 * date formats and of resources are all {@link Locale#getDefault()} as it is when asked.
 */
public final class LocaleUtil {

    public static final Locale SPANISH = new Locale("es");
    public static final Locale PORTUGUESE = new Locale("pt");
    public static final Locale ICELANDIC = new Locale("is");
    public static final Locale BRAZIL = new Locale("pt", "BR");

    /** The language id of US English, used for a locale without one. */
    private static final int LANGUAGE_ID_EN_US = 0x0409;

    private LocaleUtil() {
    }

    /** The locale the program works in. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** The locale of the device; same as {@link #getLocale()}. */
    public static Locale getSystemLocale() {
        return getLocale();
    }

    /** Same as {@link #getLocale()}. */
    public static Locale getDefaultLocale() {
        return getLocale();
    }

    /** Same as {@link #getLocale()}. */
    public static Locale getCurrentLocale() {
        return getLocale();
    }

    /** The locale of the user interface; same as {@link #getLocale()}. */
    public static Locale getUILocale() {
        return getLocale();
    }

    /** Same as {@link #getUILocale()}. */
    public static Locale getDisplayLocale() {
        return getUILocale();
    }

    /** The locale that resources are looked up for; same as {@link #getUILocale()}. */
    public static Locale getResourceLocale() {
        return getUILocale();
    }

    /** The locale that numbers and dates are formatted in; same as {@link #getLocale()}. */
    public static Locale getFormatLocale() {
        return getLocale();
    }

    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    /** Same as {@link #getLanguage()}. */
    public static String getDefaultLanguage() {
        return getLanguage();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    /** Whether the locale is of the language of the pattern and, if the pattern has one, its country. */
    public static boolean matches(Locale locale, Locale pattern) {
        if (locale == null || pattern == null || !locale.getLanguage().equals(pattern.getLanguage())) {
            return false;
        }
        return pattern.getCountry().length() == 0 || pattern.getCountry().equals(locale.getCountry());
    }

    /** Chinese, Japanese and Korean. */
    public static boolean isEastAsian(Locale locale) {
        return locale != null && isHybridLanguage(locale.getLanguage());
    }

    /**
     * Whether the language writes double-byte and single-byte characters side by side (Chinese,
     * Japanese, Korean); spreadsheets offer these locales more number formats.
     */
    public static boolean isHybridLanguage(String language) {
        return "ja".equals(language) || "ko".equals(language) || "zh".equals(language);
    }

    /** Whether the number format choices of the locale include the East Asian ones. */
    public static boolean usesExtendedFormats(Locale locale) {
        return isEastAsian(locale);
    }

    public static boolean isNonEnglishLocale(Locale locale) {
        return locale != null && !"en".equals(locale.getLanguage());
    }

    /** The locale of a name such as "en_US" or "ko". */
    public static Locale toLocale(String name) {
        String[] parts = name.split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    /** The locale of a language id (LCID), or null for an unknown id. */
    public static Locale fromLanguageId(int languageId) {
        LocaleID id = LocaleID.lookupByLcid(languageId);
        return id != null ? Locale.forLanguageTag(id.getLanguageTag()) : null;
    }

    /** Same as {@link #fromLanguageId(int)}. */
    public static Locale getLocale(int languageId) {
        return fromLanguageId(languageId);
    }

    /** The language id (LCID) of the locale: of its language and country, else of its language. */
    public static int toLanguageId(Locale locale) {
        if (locale == null) {
            return LANGUAGE_ID_EN_US;
        }
        LocaleID id = LocaleID.lookupByLanguageTag(locale.toLanguageTag());
        if (id == null) {
            id = LocaleID.lookupByLanguageTag(locale.getLanguage());
        }
        return id != null ? id.getLcid() : LANGUAGE_ID_EN_US;
    }
}
