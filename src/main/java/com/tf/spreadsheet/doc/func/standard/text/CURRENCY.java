/*
 * Formats a number as currency text for the current locale. calculate evaluates the number and the
 * optional decimals; when decimals is omitted it is 2, or 0 for the languages "ko", "ja" and "zn".
 * formatCurrency rounds, turns the value into digits with DecimalDigits, groups and pads them with
 * the FIXED helpers, and places the LocaleSeparators currency symbol and the sign. When the symbol
 * comes first, negatives get a minus sign for zh-CN, ko and ja, and otherwise they get
 * parentheses.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.format.LocaleSeparators;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;

import java.util.Locale;

/**
 * The CURRENCY(number, [decimals]) function.
 * 
 * Converts a number to text, using the currency symbol of the current locale.
 * If decimals is omitted, it is 0 for the language codes "ko", "ja" and "zn",
 * and 2 otherwise.
 *
 */
public class CURRENCY extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1 };


    public CURRENCY()
    {
	variant = 6;
	scope = 1;
    }

    final public int[] getArgTypes()
    {
	return paramTypes;
    }

    final public int getMinArgs()
    {
	return 1;
    }

    final public boolean isReferenceAware()
    {
	return true;
    }


    final protected Object calculate(
        SheetDocument doc,
	Object[] args,
	int col, int row,
	int refCol, int refRow,
	int refDepth,
	byte priority,
	boolean hasRefFmla)
    {
        Object res;
	try {
	    NumericFunction dim = getDimInfo(doc);
	    dim.setContext(col, row, refCol);
	    double num = dim.evaluateToDouble(args[0]);
	    int decimals = 2;
	    Locale locale = LocaleUtil.getCurrentLocale();
	    if (args.length == 2) {
		decimals = toIntRounded(Double.valueOf(dim.evaluateToDouble(args[1])));
	    } else if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("ja") || locale.getLanguage().equals("zn")) {
		decimals = 0;
	    }

	    res = formatCurrency(num, decimals, locale);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    private static String formatCurrency(double num, int decimals, Locale locale)
    {
	// Hard limit on 127 decimal digits.
	if (decimals > 127) throw new FunctionException((byte) 2);

	// Whole numbers skip ROUND only when decimals is positive. Decimals of 0 or below always go
	// through ROUND.round.
	if (decimals > 0 && num % 1.0 == 0.0) {
	    // Skip; no need to round.
	} else {
	    try {
		num = ROUND.round(num, decimals);		
	    } catch (FunctionException fe) {
		// If rounding fails, just use 0.0.
		num = 0.0;
	    }
	}

	// A negative decimals value has done its work in rounding and from here prints as no fraction
	// digits.
	if (decimals < 0) decimals = 0;
	StringBuffer sb = new StringBuffer();
	DecimalDigits dig = new DecimalDigits(num, false, 0, decimals);

	char[] digs = dig.getDigits();
	// The first character, the '-' of a negative value, is dropped so that grouping sees only
	// digits. The sign is rebuilt below in the locale's style.
	if (num < 0.0) {
	    // Remove leading '-'
	    char[] newDigs = new char[digs.length - 1];
	    System.arraycopy(digs, 1, newDigs, 0, newDigs.length);
	    digs = newDigs;
	}
	
	LocaleSeparators seps = new LocaleSeparators();
	String sym = seps.currencySymbol;
	if (seps.currencySymbolFirst) {
	    FIXED.appendWithGrouping(digs, sb);
	    FIXED.padDecimals(sb, decimals);
	    // Each insert goes to index 0, so the later insert ends up first. For -5 with 0 decimals
	    // and symbol S, zh-CN gives "S-5", ko and ja give "-S5", and other locales give "(S5)".
	    if (num < 0.0) {
		if (locale.getLanguage().equals("zh") && locale.getCountry().equals("CN")) {
		   sb.insert(0, "-");
		   sb.insert(0, sym);
		} else if (locale.getLanguage().equals("ko") || locale.getLanguage().equals("ja")) {
		    sb.insert(0, sym);
		    sb.insert(0, "-");
		} else {
		    sb.insert(0, sym);
		    sb.insert(0, "(");
		    sb.append(")");
		}
	    } else {
		sb.insert(0, sym);
	    }
	} else {
	    FIXED.appendWithGrouping(digs, sb);
	    FIXED.padDecimals(sb, decimals);
	    // With the symbol after the amount, -5 gives "(5S)" and 5 gives "5S".
	    if (num < 0.0) {
		sb.insert(0, "(");
		sb.append(sym);
		sb.append(")");
	    } else {
	       sb.append(sym);
	    }
	}

	return sb.toString();
    }

}
