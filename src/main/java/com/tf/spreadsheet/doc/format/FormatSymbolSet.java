package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;

import java.util.Locale;

/**
 * This class contains localized symbols for number, formula, currency, 
 * date/time, and etc
 */
public final class FormatSymbolSet {

	// number symbols
	public DecimalFormatSymbols decimalSymbols;
	
	// general number formatting symbols
	public GeneralFormatSymbols generalSymbols;
	
	// date symbols
	public DateFormatSymbols dateSymbols;
	
    // system general number formatting symbols
	public GeneralFormatSymbols systemGeneralSymbols;
    // system date symbols
    public DateFormatSymbols systemDateSymbols;

    // constructor
	public FormatSymbolSet() {
		// The empty locale gives neutral symbols for general and date formatting, while the
		// system* fields follow the current locales.
		Locale locale = new Locale("", "");
        generalSymbols = new GeneralFormatSymbols(locale);
        dateSymbols = new DateFormatSymbols(locale);
        decimalSymbols = new DecimalFormatSymbols(LocaleUtil.getLocale());       
        systemGeneralSymbols = new GeneralFormatSymbols(LocaleUtil.getLocale(), LocaleUtil.getUILocale(), LocaleUtil.getSystemLocale());
        systemDateSymbols = new DateFormatSymbols(LocaleUtil.getLocale());
	}

	/**
	 * Copies format[start] and then characters up to and including the next marker. It returns the
	 * marker's index, or format.length if there is no marker. For "a\"bc\"d" with start 1 and
	 * marker '"', it appends "\"bc\"" and returns 4.
	 */
	public static int appendUntil(StringBuffer buffer, char[] format, int start, char marker) {

		int k = start + 1;
		buffer.append(format[start]);
		
		while (k < format.length) {
			buffer.append(format[k]);
			
			if (format[k] == marker)
				break;
			k++;
		}

		return k;
	}

	public static boolean isDigitPlaceholder(char marker) {
		return (marker == '#' || marker == '0' || marker == '?');
	}
}
