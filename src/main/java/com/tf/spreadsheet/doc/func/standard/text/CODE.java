/*
 * Returns a number for the first character of the one argument. Null or empty converted text gives
 * an ErrorValue with code 2. Otherwise the first character of the unescaped text is looked up with
 * MessageUtil.charIndex and returned as a Double, with the usual handling for FunctionException
 * and any other Throwable.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.MessageUtil;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * The CODE(string) function.
 * 
 * Returns a numeric code for the first character in a text string.
 */
public class CODE extends AbstractFunction
{
    private static final int[] paramTypes = { 1 };


    public CODE()
    {
        argCategory = 1;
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
	    String arg = conv.convert(args[0]);
	    // The check runs on the text before unescaping. If unescape yielded an empty string,
	    // substring(0, 1) would throw and the Throwable handler would return code 2.
	    if (arg == null || arg.length() == 0) {
		res = new ErrorValue((byte) 2);
	    } else {
		arg = FunctionArgs.unescape(arg);
		res = new Double((double)firstCharCode(arg));
	    }
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }
    
    /**
     * Only one UTF-16 unit is looked up. A charIndex result of -1 is mapped to 0, so an unmatched
     * character yields 0 rather than an error.
     */
    private static synchronized int firstCharCode(String string)
    {
      int index = MessageUtil.charIndex(string.substring(0, 1));
      return index != -1 ? index : 0;
    }
}
