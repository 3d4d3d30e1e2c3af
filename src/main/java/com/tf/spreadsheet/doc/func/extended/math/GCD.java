/*
 * Computes the greatest common divisor of all numbers in its arguments. calculate configures the
 * reference collector and expands the arguments into one FunctionArgument. gcdOfRange then folds
 * the numeric values pairwise through the static gcd helper, which LCM also uses. The folded value
 * is truncated to a long and returned as a Double. Negative inputs, or no numeric inputs at all,
 * raise error code 5. Other evaluator failures keep their own code, and unexpected throwables are
 * logged and become error code 2.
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

public class GCD extends AbstractFunction {
    
    private static final int[] argTypes = new int[] { 6 };
    
    /**
     * Constructor
     */
    public GCD() {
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
            refFunc.setSkipText(true);
            refFunc.setSkipEmpty(false);
            
            final FunctionArgument fArg = FunctionArgs.evaluateArgs(doc, sheetIndex, args, refFunc);
            final double value = (double) gcdOfRange(fArg);
            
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
     * Calculates the GCD(Greatest Common Divisor) value for a range.
     */
    private static long gcdOfRange(FunctionArgument fArg) {
    	long result = 0;

    	try {
    		double gcdValue = 0, value;
    		int count = 0;
    		// Skipped values do not count, so count reflects only the numbers actually folded. The
    		// first number seeds gcdValue because there is nothing yet to pair it with.
    		for (ValueCursor cr = fArg.iterator(); cr.advance(); ) {
    			try {
    				value = cr.nextNumber();
    				if (value < 0) {
    					throw new FunctionException((byte) 5);
    				}
    				gcdValue = (count == 0) ? value : gcd(gcdValue, value);
    				count++;
    			} catch (final SkipException e) {
    				continue;
    			}
    		}
    		if (count == 0) {
    			throw new FunctionException((byte) 5);
    		}
    		
    		result = (long)gcdValue;
    	} catch (final FunctionException e) {
    		throw e;
    	} catch (final Exception e) {/*do nothing*/}
    	
        return result;
    }
    
    /**
     * Calculates gcd between two double values
     * 
     * @param x a value
     * @param y a value
     * @return GCD(Greatest Common Divisor) value for (x, y)
     */
    public static final double gcd(double x, double y) {
    	// Applies Euclid's algorithm by repeated remainder. Each pass swaps so that x is the
    	// larger value and stops once the smaller drops below 1. Otherwise it replaces x with the
    	// remainder, truncated to a whole number. Example gcd(12, 18): swap to 18,12 and set x=6;
    	// swap to 12,6 and set x=0; swap to 6,0, then stop and return 6.
    	for (;;) {
    		if (!(x > y)) {
    			double swap = x;
    			x = y;
    			y = swap;
    		}
    		if (y < 1) {
    			break;
    		}
    		x = ((long) (x % y));
    	}
    	return x;
    }
}
