package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locales of language ids, as {@link LocaleUtil} gives them.
 */
public final class LocaleMapper {

    private LocaleMapper() {
    }

    /** Same as {@link LocaleUtil#fromLanguageId(int)}. */
    public static Locale getLocale(int languageId) {
        return LocaleUtil.fromLanguageId(languageId);
    }
}
