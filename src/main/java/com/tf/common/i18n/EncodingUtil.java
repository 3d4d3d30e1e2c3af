package com.tf.common.i18n;

import org.apache.poi.util.LocaleID;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The legacy (Windows ANSI) encodings of locales, which older office files are written in.
 */
public final class EncodingUtil {

    private EncodingUtil() {
    }

    /** The locale whose encoding files are written in: the program's. */
    public static Locale getLocale() {
        return LocaleUtil.getLocale();
    }

    /** The Windows code page of the locale as a charset name, or null when there is none. */
    public static String getEncoding(Locale locale) {
        LocaleID id = LocaleID.lookupByLcid(LocaleUtil.toLanguageId(locale));
        if (id == null || id.getDefaultCodepage() <= 0) {
            return null;
        }
        return charsetOf(id.getDefaultCodepage());
    }

    /** The name of the charset of a Windows code page, or null when the platform has none. */
    static String charsetOf(int codePage) {
        String[] names = { "windows-" + codePage, "x-windows-" + codePage, "Cp" + codePage, "MS" + codePage,
                codePage == 936 ? "GBK" : codePage == 950 ? "Big5" : "x-IBM" + codePage };
        for (String name : names) {
            try {
                if (Charset.isSupported(name)) {
                    return Charset.forName(name).name();
                }
            } catch (IllegalArgumentException e) {
                // not a legal name; try the next
            }
        }
        return null;
    }
}
