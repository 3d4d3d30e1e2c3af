/*
 * Implements the CHAR spreadsheet function: the one argument is converted to a number, rounded to
 * an int and mapped to a one-character string through MessageUtil.codeToChar. A FunctionException
 * raised along the way returns its error value, and any other throwable is logged and returned as
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.MessageUtil;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * This class implements CHAR function.
  */
public class CHAR extends AbstractFunction {
	private static final int[] paramTypes;
	
	static {
		paramTypes = new int[]{1};
	}

	public CHAR() {
        variant = 0;
        scope = 1;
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
            // The document's null-safe setting is passed through to the number conversion.
            boolean bNullSafe = sheetdocument.getFunctions().isNullSafe();
            Double d = Double.valueOf(FormulaValueConverter.toNumber
                    (sheetdocument, bNullSafe, false, args[0]));
            ret = toChar(toIntRounded(d));
        } catch (FunctionException fe) {
            ret = new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
            ret = new ErrorValue((byte)0x02);
        }
        return ret;
    }
    
    private static synchronized String toChar(int code) {
    
    	String result;
    	char ch = MessageUtil.codeToChar(code);
    	// Code 128 is accepted even when it maps to char 65533; any other code that maps to 65533
    	// is rejected with error 2.
    	if (code == 128 || ch != 65533) {
    		result =  String.valueOf(ch);
    	} else {
    		throw new FunctionException((byte)0x02);
    	}
    	
    	return result;
    }
}
