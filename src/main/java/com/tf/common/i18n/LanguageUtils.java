package com.tf.common.i18n;

/**
 * The language the program works in, as {@link LocaleUtil} gives it.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** Same as {@link LocaleUtil#getLanguage()}. */
    public static String getLanguage() {
        return LocaleUtil.getLanguage();
    }
}
