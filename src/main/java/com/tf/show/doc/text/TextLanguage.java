package com.tf.show.doc.text;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps the Windows language ids stored in text attributes to locales.
 */
public final class TextLanguage {

    private static final HashMap<Integer, Locale> LOCALES = new HashMap<Integer, Locale>();

    static {
        put(0x0401, "ar-SA");
        put(0x0404, "zh-TW");
        put(0x0407, "de-DE");
        put(0x0408, "el-GR");
        put(0x0409, "en-US");
        put(0x040A, "es-ES");
        put(0x040C, "fr-FR");
        put(0x040D, "he-IL");
        put(0x0410, "it-IT");
        put(0x0411, "ja-JP");
        put(0x0412, "ko-KR");
        put(0x0413, "nl-NL");
        put(0x0415, "pl-PL");
        put(0x0416, "pt-BR");
        put(0x0419, "ru-RU");
        put(0x041E, "th-TH");
        put(0x041F, "tr-TR");
        put(0x042A, "vi-VN");
        put(0x0804, "zh-CN");
        put(0x0809, "en-GB");
        put(0x0816, "pt-PT");
        put(0x0C04, "zh-HK");
        put(0x0C0A, "es-ES");
    }

    private TextLanguage() {
    }

    private static void put(int id, String tag) {
        LOCALES.put(id, Locale.forLanguageTag(tag));
    }

    /**
     * The locale of the language id, or null for -1 and ids not listed.
     */
    public static Locale getLocale(int languageId) {
        return LOCALES.get(languageId);
    }

    /**
     * The language tag of the language id ("ko-KR"), or null for -1 and ids not listed.
     */
    public static String getLanguageCode(int languageId) {
        Locale locale = getLocale(languageId);
        return locale != null ? locale.toLanguageTag() : null;
    }

}
