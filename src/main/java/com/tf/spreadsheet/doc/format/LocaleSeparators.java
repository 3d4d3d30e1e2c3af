/*
 * Reads one locale's number, formula and currency separators from LocaleElements into public
 * fields. Each of the three element groups that the locale lacks is taken from the default
 * elements instead. Only the first character of most entries is kept.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsLoader;

import java.util.Hashtable;
import java.util.Locale;

/**
 * This class contains separators for locale
 */
public class LocaleSeparators {

	private static final Hashtable symbolCache = new Hashtable(3);

	public char groupSeparator;
	public char decimalSeparator;
	public char formulaArgSeparator;
	public char formulaArrayRowSeparator;
	public char formulaArrayColSeparator;
	public char formulaRowSeparator;
	public char currencyMarker;
	public String currencySymbol;
	public boolean currencySymbolFirst;

	public LocaleSeparators(Locale locale) {
		loadSymbols(locale);
	}

	public LocaleSeparators() {
		// Uses the format locale from LocaleUtil.
		loadSymbols(LocaleUtil.getLocale());
	}
	

	
	private void loadSymbols(Locale locale) {
		
		String tables[][] = null;

		// The lock lets only one thread load elements at a time.
		synchronized (LocaleSeparators.class) {

			tables = new String[3][];
			LocaleElements elements = LocaleElementsLoader.load(locale);
			tables[0] = (String[]) elements.contents.get("NumberElements");
			if (tables[0] == null) {
				Hashtable hashtable = LocaleElementsLoader.getDefaultElements();
				tables[0] = (String[]) hashtable.get("NumberElements");
			}
			tables[2] = (String[]) elements.contents.get("CurrencyElements");
			if (tables[2] == null) {
				Hashtable hashtable = LocaleElementsLoader.getDefaultElements();
				tables[2] = (String[]) hashtable.get("CurrencyElements");
			}
			if (locale == Locale.ENGLISH) {
				tables[1] = (String[]) elements.contents.get("FormulaElements");
				if (tables[1] == null) {
					Hashtable hashtable = LocaleElementsLoader.getDefaultElements();
					tables[1] = (String[]) hashtable.get("FormulaElements");
				}
			} else {
				tables[1] = (String[]) elements.contents.get("FormulaElements");
				if (tables[1] == null) {
					Hashtable hashtable = LocaleElementsLoader.getDefaultElements();
					tables[1] = (String[]) hashtable.get("FormulaElements");
				}
			}
		}

		String[] strnumber = tables[0];
		String[] strformula = tables[1];
		String[] strcurrency = tables[2];
		// Entry positions: number [0] decimal, [1] group; formula [0] argument, [1] array row, [2]
		// row, [3] array column; currency [0] symbol, [1] marker, [2] "t" when the symbol comes
		// first. An empty entry throws StringIndexOutOfBoundsException.
		decimalSeparator = strnumber[0].charAt(0);
		groupSeparator = strnumber[1].charAt(0);
		formulaArgSeparator = strformula[0].charAt(0);
		formulaArrayRowSeparator = strformula[1].charAt(0);
		formulaArrayColSeparator = strformula[3].charAt(0);
		formulaRowSeparator = strformula[2].charAt(0);
		currencySymbol = strcurrency[0];
		currencyMarker = strcurrency[1].charAt(0);
		// Any value other than exactly "t", including "T", means the symbol does not come first.
		currencySymbolFirst = strcurrency[2].equals("t");
	}
}
