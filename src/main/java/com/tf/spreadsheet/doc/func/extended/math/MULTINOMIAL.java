/*
 * Computes the multinomial coefficient of its numbers: the factorial of their sum divided by the
 * product of their individual factorials. calculate configures the reference collector and expands
 * the arguments. multinomialOfRange then builds the sum and the factorial product in one pass and
 * divides once at the end. A zero product raises error code 1. A quotient that is infinite or NaN
 * raises error code 5. Other failures are mapped like the other math functions here.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.standard.math.FACT;

public class MULTINOMIAL extends AbstractFunction {
    
    private static final int[] argTypes = new int[] { 6 };
    
    /**
     * Constructor
     */
    public MULTINOMIAL() {
        variant = 4;
        scope = 1;
    }
    
    /**
     * {@inheritDoc}
     */
    public final int[] getArgTypes() {
        return argTypes;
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
    public final boolean collectsArgumentValues() {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public final boolean supportsArrayEvaluation() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    protected final Object calculate(SheetDocument doc, Object[] args,
            int sheetIndex, int row, int col, int maxRow, int maxCol,
            byte range2dArgumentType, boolean isArrayFormula) {
        
        Object result;
        try {
            final ValueCollectingFunction refFunc = getRefInfo(doc);
            
            refFunc.configure(sheetIndex, 2, 0);
            refFunc.setSkipHidden(true);
            refFunc.setSkipEmpty(false);
            
            final FunctionArgument pArg = FunctionArgs.evaluateArgs(doc, sheetIndex, args, refFunc);
            final double value = multinomialOfRange(pArg);
            
            result = new Double(value);
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
    
    /**
     * Calculates the MULTINOMIAL value for a range.
     */
    private static synchronized double multinomialOfRange(FunctionArgument pArg) {
        try {
            double value;
            double totArgument = 0;
            double totSum = 1;
            for (ValueCursor cr = pArg.iterator(); cr.advance(); ) {
    			try {
    				value = cr.nextNumber();
    				// Each value is truncated to an int before it is used in both the sum and the
    				// factorial, so 2.9 counts as 2 in both places.
    				totArgument += (int)value;
                    totSum *= FACT.factorial((int)value);
    			} catch (final SkipException e) {
    				continue;
    			}
            }
            
            // Example with 2 and 3: the sum is 5, the product is 2!*3! = 12, and the result is
            // 120/12 = 10.
            double totArgumentF = FACT.factorial((int)totArgument);
            
            // The zero-product check comes before the division, so the result is never produced by
            // dividing by zero.
            if (totSum == 0) {
            	throw new FunctionException((byte) 1);
            } else {
            	double result = totArgumentF/totSum;
            	if (Double.isInfinite(result) || Double.isNaN(result)) {
            		throw new FunctionException((byte) 5);
            	}
            	return result;
            }
        } catch (final FunctionException e) {
            throw e;
        }
    }
}
