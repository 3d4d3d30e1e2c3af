package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;

/**
 * The DOLLAR(number) function.
 * 
 * Convert number to text using a currency format.
 * 
 * DOLLAR( number, [decimals] )
 * 
 * number is a number, a reference to a cell containing a number, 
 * or a formula that evaluates to a number.
 * 
 * decimals is the number of digits to the right of the decimal 
 * point. If you omit decimals, it is assumed to be 2. If 
 * decimals is negative, number is rounded to the left of the 
 * decimal point.
 *
 */
public class DOLLAR extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1 };


    public DOLLAR()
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

	    LocaleUtil.getCurrentLocale();
	    int decimals = 2;
	    if (args.length == 2) {
		decimals = toIntRounded(Double.valueOf(dim.evaluateToDouble(args[1])));
	    }
	    res = formatDollar(num, decimals);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    private static String formatDollar(double num, int decimals)
    {
	// Hard limit on 127 decimal digits.
	if (decimals > 127) throw new FunctionException((byte) 2);

	// Whole numbers with positive decimals skip rounding; others round, e.g. 1234.567 with 2
	// becomes 1234.57.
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

	if (decimals < 0) decimals = 0;
	StringBuffer sb = new StringBuffer();
	// Decimals is clamped to 0 above, so DecimalDigits never receives a negative count.
	DecimalDigits dig = new DecimalDigits(num, false, 0, decimals);

	char[] digs = dig.getDigits();
	// The minus is removed so a negative can be wrapped in parentheses instead.
	if (num < 0.0) {
	    // Remove leading '-'
	    char[] newDigs = new char[digs.length - 1];
	    System.arraycopy(digs, 1, newDigs, 0, newDigs.length);
	    digs = newDigs;
	}
	
	FIXED.appendWithGrouping(digs, sb);
	FIXED.padDecimals(sb, decimals);
	// The '$' is fixed and does not follow the locale, unlike CURRENCY.
	sb.insert(0, '$');
	if (num < 0.0) {
	    // Negatives come out in accounting style, e.g. -1234.5 gives "($1,234.50)".
	    sb.insert(0, "(");
	    sb.append(")");
	}

	return sb.toString();
    }

}
