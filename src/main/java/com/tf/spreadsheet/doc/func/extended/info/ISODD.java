/*
 * Tests whether a single numeric argument is odd and returns a Boolean. The evaluation path
 * matches ISEVEN: the numeric evaluator is set to the formula cell and the first argument is
 * converted to a double. A FunctionException maps to its own error code, and anything else is
 * logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.SheetDocument;

public class ISODD extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3};

    private static final int[] altParamTypes = new int[] {1};
    /**
     * Constructor
     */
    public ISODD() {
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
            // Oddness is the negation of ISEVEN's truncating test, so the two functions always
            // agree on fractions and negatives. For example, -3.7 truncates to 3 and is odd, while
            // 2.9 truncates to 2 and is not.
            result = !ISEVEN.isEven(d);

            
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
}
