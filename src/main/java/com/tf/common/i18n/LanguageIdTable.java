package com.tf.common.i18n;

import java.util.Locale;

/**
 * The language ids of locales, as {@link LocaleUtil} gives them.
 */
public final class LanguageIdTable {

    private LanguageIdTable() {
    }

    /** Same as {@link LocaleUtil#toLanguageId(Locale)}. */
    public static int getLanguageId(Locale locale) {
        return LocaleUtil.toLanguageId(locale);
    }
}
