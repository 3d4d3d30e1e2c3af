/*
 * Implements LEN: the argument is converted to text, unescaped with FunctionArgs.unescape, and the
 * resulting length is returned as a Double. A FunctionException raised along the way returns its
 * error code, and any other throwable is logged and becomes error 2.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * This class implements LEN function. 
 * 
 */
public class LEN extends AbstractFunction {
	private static final int[] paramTypes;
		
	static {
		paramTypes = new int[]{1};
	}

	public LEN() {
        variant = 11;
        scope = 12;
    }

	/**
	 * {@inheritDoc}
	 */
    public final int[] getArgTypes() {
        return paramTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    public final int getMinArgs() {
        return 1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isReferenceAware() {
        return true;
    }
    
    /**
     * calculates a function with the argument values.
     */
    @Override
    protected final Object calculate(SheetDocument sheetdocument, Object[] args, int sheetIndex, int detailSheetIndex,  int row, int col, int sheetCount, byte type, boolean processIntersect) {
        Object ret; 
        try {
            // Length is measured after unescaping, not on the raw converted text.
            String str = FunctionArgs.unescape(FormulaValueConverter.toText(args[0]));
            
            ret = new Double(countChars(str));
        } catch (FunctionException fe) {
            ret = new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
            ret = new ErrorValue((byte)0x02);
        }
        return ret;
    }
    
    private static synchronized int countChars(String str) {
        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as 2; an empty string gives 0.
        return str.length();
    }
}
