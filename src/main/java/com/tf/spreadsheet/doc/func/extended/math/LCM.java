/*
 * Computes the least common multiple of all numbers in its arguments. calculate configures the
 * reference collector and expands the arguments. lcmOfRange then folds the values pairwise as
 * a*b/gcd(a,b), taking the divisor from GCD.gcd. Each input is truncated to a long before use.
 * Negative inputs raise error code 5, and an argument list with no numbers raises error code 2.
 * Other failures are mapped the same way as in GCD.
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

public class LCM extends AbstractFunction {
    
    private static final int[] argTypes = new int[] { 6 };
    
    /**
     * Constructor
     */
    public LCM() {
        defaultValue = NOTHING;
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
            
            refFunc.configure(sheetIndex, 2, 2);
            refFunc.setSkipHidden(true);
            
            final FunctionArgument pArg = FunctionArgs.evaluateArgs(doc, sheetIndex, args, refFunc);
            final double value = (double) lcmOfRange(pArg);
            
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
     * Calculates the LCM(Least Common Multiple) value for a range.
     */
    private static long lcmOfRange(FunctionArgument pArg) {
        try {
            long lcmValue = 0;
            
            long value;
            int count = 0;
            for (ValueCursor cr = pArg.iterator(); cr.advance(); ) {
                try {
                    // Truncation happens before the sign check, so -0.5 becomes 0 and is accepted.
                    value = (long) cr.nextNumber();
                    if (value < 0) {
                        throw new FunctionException((byte) 5);
                    }
                    
                    // Example with 4 then 6: lcmValue starts at 4, then becomes 4*6/gcd(4,6) =
                    // 24/2 = 12. A zero anywhere keeps the result at 0. This holds because 0*v
                    // divided by gcd(0,v) is 0, and a 0/0 pair gives NaN, which the long cast
                    // turns into 0.
                    lcmValue = (count == 0) ? value : (long) (lcmValue * value / GCD.gcd(lcmValue, value));
                    count++;
                } catch (final SkipException e) {
                    continue;
                }
            }
            // When no number was folded the error code is 2, whereas GCD uses 5 in the same case.
            if (count == 0) {
                throw new FunctionException((byte) 2);
            }
            
            return lcmValue;
        } catch (final FunctionException e) {
            throw e;
        }
    }
}
