/*
 * Computes the square root of a number multiplied by pi, as a spreadsheet function. calculate
 * evaluates its single argument through the NumericFunction positioned at the calling cell and
 * passes it to sqrtPiTimes. sqrtPiTimes raises error code 5 when the result is NaN or infinite.
 * That FunctionException becomes an ErrorValue carrying its code, and any other failure is logged
 * and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class SQRTPI extends AbstractFunction {
    
    private static final int[] argTypes = new int[]{3};

    private static final int[] altParamTypes = new int[] {1};
    /**
     * Constructor
     */
    public SQRTPI() {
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
            
        	double value = numFunc.evaluateToDouble(args[0]);

            // A zero argument gives 0, since sqrt(0) is 0.
            double result_temp = sqrtPiTimes(value);
            
            result = new Double(result_temp);
            
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
	
    /**
     * Returns the SQRT(PI*number) value.
     */
    private static synchronized double sqrtPiTimes(double value) {
    	// Negative inputs make sqrt return NaN, which the check below turns into error code 5;
    	// e.g. 1 gives about 1.7725.
    	double result = Math.sqrt(Math.PI*value);
    	// Very large inputs also fail here: for 1e308, PI*value overflows to infinity, its square
    	// root stays infinite, and error code 5 is raised.
    	if (Double.isNaN(result) || Double.isInfinite(result)) {
    		throw new FunctionException((byte) 5);
    	}
    	return result;
    }
}
