/*
 * Copies the decimal and grouping separators of a locale out of a LocaleSeparators built for it.
 * Without an argument the locale is the one LocaleUtil gives.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;

import java.util.Locale;

/**
 * The decimal and grouping separators numbers are shown with in a locale.
 */
public final class DecimalFormatSymbols {

    public final char decimalSeparator;
    public final char groupingSeparator;

    public DecimalFormatSymbols() {
        this(LocaleUtil.getLocale());
    }

    public DecimalFormatSymbols(Locale locale) {
        LocaleSeparators separators = new LocaleSeparators(locale);
        decimalSeparator = separators.decimalSeparator;
        groupingSeparator = separators.groupSeparator;
    }

    /**
     * Each call builds a new instance, so the result follows the locale LocaleUtil gives at the
     * moment of the call.
     */
    public static char defaultGroupingSeparator() {
        return new DecimalFormatSymbols().groupingSeparator;
    }

    public static char defaultDecimalSeparator() {
        return new DecimalFormatSymbols().decimalSeparator;
    }
}
