/*
 * Tests whether a single numeric argument is even and returns a Boolean. calculate positions the
 * shared numeric evaluator at the formula's cell, converts the first argument to a double and
 * passes it to isEven. A FunctionException becomes an error value with its own code, and any other
 * throwable is logged and becomes error code 2. isEven is public and static, so ISODD reuses the
 * same parity rule.
 */
package com.tf.spreadsheet.doc.func.extended.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.SheetDocument;

public class ISEVEN extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3};

    private static final int[] altParamTypes = new int[] {1};
    /**
     * Constructor
     */
    public ISEVEN() {
        variant = 0;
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
            
            double d = numFunc.evaluateToDouble(args[0]);
            result = isEven(d);

            
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
    
    /**
     * Checks the value is even value or not.
     */
    public static boolean isEven (double value) {
    	// The sign is dropped and the fraction truncated before the parity test. For example, -3.7
    	// becomes 3, 3 % 2 is 1 and the result is false, while 2.9 becomes 2 and counts as even.
    	return (((int) Math.abs(value)) % 2 == 0);
    }

}
