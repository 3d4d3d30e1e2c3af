/*
 * Rounds a number to the nearest multiple of a second number, as a spreadsheet function. calculate
 * evaluates both arguments to doubles through the document's NumericFunction, positioned at the
 * calling cell. It then computes the rounded value and wraps it in a Double. A FunctionException
 * becomes an ErrorValue with its code, and any other failure is logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class MROUND extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3, 3};
    private static final int[] altParamTypes = new int[]{1, 1};
    /**
     * Constructor
     */
    public MROUND() {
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
            
            // setPosition is called before both evaluateToDouble calls because they share this
            // evaluator.
            numFunc.setPosition(sheetIndex, row, col, 0, 0);
            
            double value1 = numFunc.evaluateToDouble(args[0]);
            double value2 = numFunc.evaluateToDouble(args[1]);
            double newValue;
            // A zero multiple returns 0 without dividing.
            if (value2 == 0) {
            	newValue = 0.0;
            } else {
            	// When both numbers are negative the quotient is positive, so -10 with -3 gives
            	// 3.33, which rounds to 3 for a result of -9.0.
            	double quotient = value1/value2;
            	// A negative quotient means the number and the multiple differ in sign, which
            	// gives error code 5.
            	if (quotient<0) {
            		throw new FunctionException((byte) 5);
            	}
            	// Rounds to the nearest whole count of multiples, e.g. 10 with 3 gives round(3.33)
            	// = 3, so 9.0; halves round up, so 7.5 with 5 gives 10.
            	newValue = Math.round(quotient) * value2;
            	//check overflow
            	if (Double.isInfinite(newValue) || Double.isNaN(newValue)) {
            		throw new FunctionException((byte) 5);
            	}
            }
            
            result = new Double(newValue);
            
        } catch (final FunctionException e) {
            // Error code 5 from the sign and overflow checks, and any error from argument
            // evaluation, becomes the cell's ErrorValue here.
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
}
