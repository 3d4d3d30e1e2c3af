/*
 * Implements LOWER by having calculate convert the first argument to text with the converter from
 * getCalcInfo, unescape it and pass it to toLower. A FunctionException becomes its own error
 * value, and any other failure is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * The LOWER(string) function.
 * 
 * Converts all uppercase letters in a string of text to lowercase.
 *
 */
public class LOWER extends AbstractFunction
{
    private static final int[] paramTypes = { 1 };


    public LOWER()
    {
	variant = 11;
	scope = 12;
    }

    final public int[] getArgTypes()
    {
	return paramTypes;
    }

    final public int getMinArgs()
    {
	// Only args[0] is read, matching the single entry in paramTypes.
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
	    ScalarStringConverter conv = getCalcInfo(doc);
	    conv.setContext(col, row, refCol);
	    // The text is unescaped before lowering, so escaped characters are lowered as well.
	    String arg = FunctionArgs.unescape(conv.convert(args[0]));
	    res = toLower(arg);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    /**
     * String.toLowerCase uses the JVM default locale, so results can differ between locales. A
     * null argument throws here and ends as error code 2 in calculate.
     */
    private static synchronized String toLower (String arg)
    {
      return arg.toLowerCase();
    }
}
