/*
 * Returns a random integer between a bottom and a top value, as a spreadsheet function. calculate
 * evaluates both arguments through the NumericFunction positioned at the calling cell and checks
 * that the bounds are in order. It then draws a value with Math.random, floors it and wraps it in
 * a Double. A FunctionException becomes an ErrorValue with its code, and any other failure is
 * logged as error code 2. Each call draws anew, so the result can change every time the formula is
 * evaluated.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class RANDBETWEEN extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3, 3};

    private static final int[] altParamTypes = new int[] {1, 1};
    /**
     * Constructor
     */
    public RANDBETWEEN() {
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
    public final boolean acceptsRange() {
    	return(true);
    }
    
    /**
     * {@inheritDoc}
     */
    public final boolean acceptsError() {
    	return(true);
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
            
        	double value0 = numFunc.evaluateToDouble(args[0]);
        	double value1 = numFunc.evaluateToDouble(args[1]);

            // The bottom must not exceed the top, or error code 5 is raised; equal bounds always
            // return that value.
            double diff = value1 - value0;
            if (diff < 0) {
            	throw new FunctionException((byte) 5);
            }
            
        	// Math.random is in [0, 1), so each integer from the rounded-up bottom to the
        	// rounded-down top is drawn with equal probability.
        	double low = Math.ceil(value0);
        	// For bounds 1.5 and 4.2, low is 2 and the span is 4 - 2 + 1 = 3. The draw lies in [2,
        	// 5) and floors to 2, 3 or 4.
        	double randomValue = low + Math.random() * (Math.floor(value1) - low + 1);
        	
            //value is truncated to an integer
        	double randomIntValue = Math.floor(randomValue);
        	
        	// An infinite bound makes the draw infinite or NaN, and this check turns that into
        	// error code 5.
        	if (Double.isInfinite(randomIntValue) || Double.isNaN(randomIntValue)) {
        		throw new FunctionException((byte) 5);
        	}
        	
            result = new Double(randomIntValue);
            
        } catch (final FunctionException e) {
            // Error code 5 from the bound-order and finiteness checks reaches the cell here.
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }

	
}
