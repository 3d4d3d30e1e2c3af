package com.tf.common.i18n;

/**
 * The locales of the program as strings ("ko_KR", "ko"), as resource file names take them.
 */
public final class TFLocale {

    private TFLocale() {
    }

    public static String getUILocaleString() {
        return LocaleUtil.getUILocale().toString();
    }

    public static String getSystemLocaleString() {
        return LocaleUtil.getSystemLocale().toString();
    }

    public static String getSystemLocaleLanguage() {
        return LocaleUtil.getSystemLocale().getLanguage();
    }
}
