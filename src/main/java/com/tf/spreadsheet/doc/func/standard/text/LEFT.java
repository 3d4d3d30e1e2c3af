package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * The LEFT(string, [number]) function.
 * 
 * Returns, from the left, as many characters from a 
 * supplied string as you specify.
 * 
 * LEFT( string, [number_of_characters] )
 * 
 * string is the string of text that contains the 
 * characters you want to extract.
 * 
 * number_of_characters specifies how many characters you 
 * want LEFT to extract. number_of_characters must be 
 * greater than or equal to zero. If number_of_characters 
 * is greater than the length of string, returns all of 
 * string. If omitted, number_of_characters is assumed 
 * to be 1.
 *
 */
public class LEFT extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1 };


    public LEFT()
    {
	argCategory = 1;
	variant = 21;
	scope = 13;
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
	    String arg = FunctionArgs.unescape(conv.convert(args[0]));
	    int len = 1;
	    if (args.length == 2) {
		NumericFunction dim = getDimInfo(doc);
		dim.setContext(col, row, refCol);
		double dlen = dim.evaluateToDouble(args[1]);
		len = toIntRounded(Double.valueOf(dlen));
	    }
	    res = leftSubstring(arg, len);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    private static synchronized String leftSubstring(String ortText, int len)
    {
	try {
	    // A negative count is error code 2; zero returns an empty string.
	    if (len < 0) throw new FunctionException((byte) 2);
	    // Counts beyond the text length are clamped, so "abc" with 10 gives "abc".
	    if (len > ortText.length()) len = ortText.length();
	    ortText = ortText.substring(0, len);
            return ortText;
	} catch (FunctionException e) {
	    throw e;
	} catch (Exception e) {
	    // Other failures, such as a null string, map to error code 5.
	    throw new FunctionException((byte) 5);
	}
    }

}
