/*
 * Implements MID: the first argument becomes unescaped text, the second a 1-based start position
 * and the third a character count, and the matching slice of the text is returned. calculate
 * converts and range-checks both numbers, then substring maps the 1-based start to a Java index
 * and cuts the end at the text length.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * This class implements MID function. 
 * 
 */
public class MID extends AbstractFunction {
	private static final int[] paramTypes;
		
	static {
		paramTypes = new int[]{1, 1, 1};
	}

	public MID() {
        argCategory = 1;
        variant = 22;
        scope = 13;
    }

	public final int[] getArgTypes() {
        return paramTypes;
    }
    
    public final int getMinArgs() {
        return 1;
    }
    
    @Override
    public final boolean isReferenceAware() {
        return true;
    }
    
    @Override
    protected final Object calculate(SheetDocument sheetdocument, Object[] args, int sheetIndex, int detailSheetIndex, int row, int col, int sheetCount, byte type, boolean processIntersect) {
        Object ret = null;
        try {
            String str = FunctionArgs.unescape(FormulaValueConverter.toText(args[0]));
            boolean bNullSafe = sheetdocument.getFunctions().isNullSafe();
            // Values above Integer.MAX_VALUE are rejected with error 2 before rounding to int.
            double startNumber = FormulaValueConverter.toNumber(sheetdocument, bNullSafe, false, args[1]);
            if (startNumber > Integer.MAX_VALUE) {
            	throw new FunctionException((byte)2);
            }
            int startNum =  toIntRounded(Double.valueOf(startNumber));
            int numChars = 0;
            
            double dNumChars = 0;
            // A FormulaHolder third argument leaves the count at zero, which makes substring
            // return an empty string.
            if (!(args[2] instanceof FormulaHolder)) 
            	dNumChars = FormulaValueConverter.toNumber(sheetdocument, bNullSafe, false, args[2]);
            if (dNumChars > Integer.MAX_VALUE) {
            	throw new FunctionException((byte)2);
            }
            numChars = toIntRounded(Double.valueOf(dNumChars));
            
            ret = substring(str, startNum, numChars);
        } catch (FunctionException fe) {
            ret = new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
            ret = new ErrorValue((byte)0x02);
        }
        return ret;
    }
    
    private static synchronized String substring(String str, int startNum, int numChars) {
    	// Converts the 1-based start to a 0-based index, so a start of 1 maps to index 0 and a
    	// start of 0 or less is rejected below.
    	startNum = startNum - 1;
    	try {
    		if ( startNum < 0 || numChars < 0)
    			throw new FunctionException((byte)2);
    		
    		
    		// A start past the end gives an empty string, and a slice running past the end is cut
    		// there: "spreadsheet" with start 4 and count 5 takes index 3 to 8, "eadsh".
    		return startNum >= str.length() ? "" :
    			((startNum + numChars) >= str.length()) ? str.substring(startNum) : str.substring(startNum, startNum + numChars);
    	} catch (Exception e) {
    		// Any exception from String.substring is also turned into error 2.
    		throw new FunctionException((byte)2);
    	}    	
    }
}
