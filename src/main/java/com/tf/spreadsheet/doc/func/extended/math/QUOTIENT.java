/*
 * Returns the integer part of dividing the first argument by the second. calculate positions the
 * numeric evaluator at the formula's cell, converts both arguments to doubles and passes them to
 * integerQuotient. integerQuotient rejects a zero divisor with error code 1 and returns the
 * truncated quotient. FunctionException codes become error values unchanged, and any other
 * throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class QUOTIENT extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3, 3};
    private static final int[] altParamTypes = new int[]{1, 1};
    /**
     * Constructor
     */
    public QUOTIENT() {
        variant = 1;
        scope = 1;
    }
    
    /**
     * {@inheritDoc}
     */
    public final int[] getArgTypes() {
        return argTypes;
    }
    
    public final int[] getParamTypes() {
        return altParamTypes;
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
    protected final Object calculate(SheetDocument doc, Object[] args,
            int sheetIndex, int row, int col, int maxRow, int maxCol,
            byte range2dArgumentType, boolean isArrayFormula) {
        
        Object result;
        try {
            final NumericFunction numFunc = getSheetInfo(doc);
            
            numFunc.setPosition(sheetIndex, row, col, 0, 0);
            
            double value1 = numFunc.evaluateToDouble(args[0]);
            double value2 = numFunc.evaluateToDouble(args[1]);
            
            double quotient = integerQuotient(value1, value2);
            
            result = new Double(quotient);
            
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
    
    /**
     * Returns the integer part of the division of two numbers
     */
    private static synchronized double integerQuotient(double value1, double value2) {
    	// The divisor is tested before dividing because a double division by zero gives infinity
    	// or NaN rather than throwing.
    	if (value2 == 0) {
    		throw new FunctionException((byte) 1);
    	}

    	// Casting to long truncates toward zero rather than flooring. So 7/2 = 3.5 gives 3, and
    	// -7/2 = -3.5 gives -3.
    	double result = (double)((long)(value1/value2));
    	if (Double.isNaN(result) || Double.isInfinite(result)) {
    		throw new FunctionException((byte) 5);
    	}
    	
    	return result;
    }
}
