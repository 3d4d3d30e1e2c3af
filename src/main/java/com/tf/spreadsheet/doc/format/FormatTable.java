/*
 * Holds built-in format strings indexed by slot, either assigned by a subclass or built per locale
 * by builtInFormats. The currency and accounting slots follow the symbol and its placement from
 * LocaleSeparators, and the date slots follow the first default date from DateFormatSymbols.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/**
 * This class stores built-in FormatString with given locale
 */
public class FormatTable {
	/**
	 * Indexed by built-in format slot, and FormatNameTable expects at least 61 entries.
	 */
	public String[] formats;

	/**
	 * Leaves formats null, so a subclass using this constructor must assign it.
	 */
	public FormatTable() {
	}

	/**
	 * The 61 built-in formats (slot 0 General) as the locale writes them: its currency symbol
	 * and where it goes, its order of day, month and year.
	 */
	protected FormatTable(Locale locale) {
		formats = builtInFormats(locale);
	}

	static String[] builtInFormats(Locale locale) {
		LocaleSeparators separators = new LocaleSeparators(locale);
		// Only the first default date is used; it fills slot 14, every repeated date slot and,
		// with " h:mm" appended, slot 22.
		String date = new DateFormatSymbols(locale).defaultDates[0];
		String symbol = "\"" + separators.currencySymbol + "\"";
		String[] currency;
		String[] accounting;
		// For Locale.US the fixed dollar patterns are used, and the negatives are in parentheses.
		if (Locale.US.equals(locale)) {
			currency = new String[] { "\\$#,##0_);\\(\\$#,##0\\)", "\\$#,##0_);[Red]\\(\\$#,##0\\)",
					"\\$#,##0.00_);\\(\\$#,##0.00\\)", "\\$#,##0.00_);[Red]\\(\\$#,##0.00\\)" };
			accounting = new String[] { "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)",
					"_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)" };
		} else {
			String before = separators.currencySymbolFirst ? symbol : "";
			// With symbol S placed first, n0 is "S"#,##0; otherwise it is #,##0\ "S", an escaped
			// space and then the symbol.
			String after = separators.currencySymbolFirst ? "" : "\\ " + symbol;
			String n0 = before + "#,##0" + after;
			String n2 = before + "#,##0.00" + after;
			// Negatives get a literal minus, and the second and fourth patterns also show them in
			// red.
			currency = new String[] { n0 + ";\\-" + n0, n0 + ";[Red]\\-" + n0, n2 + ";\\-" + n2, n2 + ";[Red]\\-" + n2 };
			String fillBefore = separators.currencySymbolFirst ? symbol + "* " : "* ";
			// Four sections: positive, negative, zero shown as "-", and text.
			accounting = new String[] {
					"_-" + fillBefore + "#,##0" + after + "_-;\\-" + fillBefore + "#,##0" + after + "_-;_-" + fillBefore + "\"-\"" + after + "_-;_-@_-",
					"_-" + fillBefore + "#,##0.00" + after + "_-;\\-" + fillBefore + "#,##0.00" + after + "_-;_-" + fillBefore + "\"-\"??" + after + "_-;_-@_-" };
		}
		// Slots 23 to 26 repeat slots 5 to 8, and slots 42 and 44 hold the localized accounting
		// formats.
		return new String[] { "General", "0", "0.00", "#,##0", "#,##0.00",
				currency[0], currency[1], currency[2], currency[3],
				"0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??",
				date, "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss",
				date + " h:mm",
				currency[0], currency[1], currency[2], currency[3],
				date, date, date, date, date, "h:mm:ss", "h:mm:ss", "h:mm:ss", "h:mm:ss", date,
				"#,##0_);\\(#,##0\\)", "#,##0_);[Red]\\(#,##0\\)", "#,##0.00_);\\(#,##0.00\\)",
				"#,##0.00_);[Red]\\(#,##0.00\\)",
				"_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)", accounting[0],
				"_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)", accounting[1],
				"mm:ss", "[h]:mm:ss", "mm:ss.0", "##0.0E+0", "@",
				date, date, date, date, date, date, date, date, date, "0", "0.00" };
	}
}
