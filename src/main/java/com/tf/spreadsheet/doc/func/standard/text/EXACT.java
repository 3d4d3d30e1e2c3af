/*
 * Compares two arguments as text. Each is converted with the scalar string converter and
 * unescaped, and the result is a Boolean from a case-sensitive String.equals. A FunctionException
 * becomes an ErrorValue with its code, and any other Throwable is logged and gives code 2.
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
 * The EXACT(string, string) function.
 * 
 * Returns boolean indicating if two strings are exactly the same.
 *
 */
public class EXACT extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1 };


    public EXACT()
    {
	argCategory = 1;
	defaultValue = "";
	variant = 18;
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
	    String text1 = FunctionArgs.unescape(conv.convert(args[0]));
	    String text2 = FunctionArgs.unescape(conv.convert(args[1]));
	    // equals compares character by character, so "abc" and "ABC" give false, and the boolean
	    // is autoboxed for the result. A null first text would throw here and end up as code 2.
	    res = text1.equals(text2);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

}
