package com.tf.spreadsheet.doc.format.locale;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The format elements of one locale (the date input patterns among them), from its
 * {@link LocaleResources}.
 */
public final class FormatLocaleData {

    public final Hashtable table;

    private FormatLocaleData(Hashtable table) {
        this.table = table;
    }

    public static FormatLocaleData getInstance(Locale locale) {
        return new FormatLocaleData(LocaleResources.forLocale(locale).entries);
    }

    public static Hashtable getDefaultTable() {
        return LocaleResources.defaults();
    }
}
