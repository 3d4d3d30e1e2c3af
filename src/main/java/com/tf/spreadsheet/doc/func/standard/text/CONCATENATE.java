/*
 * Joins all arguments into one String. The document's StringArgsConverter receives the raw
 * argument array and turns it into strings, each string is unescaped in place, and concatenate
 * appends them in order. More than 30 strings gives an ErrorValue with code 2, and a failure while
 * appending gives code 5.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.StringArgsConverter;

/**
 * The CONCATENATE(string...) function.
 * 
 * Appends strings to one another.
 *
 */
public class CONCATENATE extends AbstractFunction
{
    private static final int[] paramTypes = { 4 };


    public CONCATENATE()
    {
	argCategory = 1;
	defaultValue = "";
	variant = 17;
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
	    StringArgsConverter conv = getBaseInfo(doc);
	    conv.setContext(col, 0, 0);
	    // The arguments reach the converter through its values field, so it must be set before
	    // toStrings, which takes no parameters.
	    conv.values = args;
	    String[] strs = conv.toStrings();
	    for (int i = 0; i < strs.length; ++i) {
		strs[i] = FunctionArgs.unescape(strs[i]);
	    }
	    res = concatenate(strs);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    private static synchronized String concatenate (String[] strs)
    {
	// The limit applies to the length of the converted array, so 31 strings fail even if each is
	// empty. An empty array returns the empty string.
	if (strs.length > 30) throw new FunctionException((byte) 2);

	StringBuffer sb = new StringBuffer();
	try {
	    for (int i = 0; i < strs.length; ++i) {
		sb = sb.append(strs[i]);
	    }
	} catch (Exception e) {
	    throw new FunctionException((byte) 5);
	}
	return sb.toString();
    }

}
