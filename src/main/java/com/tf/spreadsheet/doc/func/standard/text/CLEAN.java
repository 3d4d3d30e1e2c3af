/*
 * Removes control characters from text. The one argument is converted with the document's scalar
 * string converter, unescaped, and stripped of every character whose code is 31 or below. A
 * FunctionException becomes an ErrorValue with its own code, and any other Throwable is logged and
 * gives code 2.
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
 * The CLEAN(string) function.
 * 
 * Removes the control characters (codes 0 to 31) from text.
 *
 */
public class CLEAN extends AbstractFunction
{
    private static final int[] paramTypes = { 1 };


    public CLEAN()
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
	    String s = FunctionArgs.unescape(conv.convert(args[0]));
	    s = stripControlChars(s);
	    res = s;
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    /**
     * Copies only characters above 31 into a new buffer, so "A\tB\n" (codes 9 and 10) comes back
     * as "AB", and an empty string stays empty. Because char is unsigned, only U+0000 to U+001F
     * are removed, and code 127 and above are kept. A null argument fails in toCharArray and comes
     * out as a FunctionException with code 2.
     */
    private static synchronized String stripControlChars(String str)
    {
	try {
	    char[] chs = str.toCharArray();
	    StringBuffer sb = new StringBuffer();
	    int len = str.length();
	    for (int i = 0; i < len; ++i) {
		if (chs[i] > 31) sb.append(chs[i]);
	    }
	    str = sb.toString();
	} catch (Exception e) {
	    throw new FunctionException((byte) 2);
	}
	return str;
    }

}
