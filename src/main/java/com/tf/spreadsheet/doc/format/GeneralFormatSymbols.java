package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;

import java.util.Locale;

/**
 * Currency symbols of a locale: the symbol and where it goes
 * (m_currencyFormatPatternType: 0 before the number, 1 after it, 2 before it with a space,
 * 3 after it with a space).
 */
public final class GeneralFormatSymbols {

    public final String currencySymbol;
    public final int m_currencyFormatPatternType;

    public GeneralFormatSymbols() {
        this(LocaleUtil.getLocale());
    }

    /** The symbols of the format locale; the UI and system locales don't change them. */
    public GeneralFormatSymbols(Locale formatLocale, Locale uiLocale, Locale systemLocale) {
        this(formatLocale);
    }

    public GeneralFormatSymbols(Locale locale) {
        LocaleSeparators separators = new LocaleSeparators(locale);
        currencySymbol = separators.currencySymbol;
        java.text.NumberFormat format = java.text.NumberFormat.getCurrencyInstance(
                locale.getLanguage().length() == 0 ? Locale.US : locale);
        String pattern = format instanceof java.text.DecimalFormat
                ? ((java.text.DecimalFormat) format).getPositivePrefix() + "#" + ((java.text.DecimalFormat) format).getPositiveSuffix()
                : "$#";
        boolean spaced = pattern.indexOf(' ') >= 0 || pattern.indexOf('\u00a0') >= 0;
        m_currencyFormatPatternType = (separators.currencySymbolFirst ? 0 : 1) + (spaced ? 2 : 0);
    }
}
