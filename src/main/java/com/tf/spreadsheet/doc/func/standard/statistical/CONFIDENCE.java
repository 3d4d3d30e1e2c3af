/*
 * Returns the half-width of a confidence interval for a mean, from a significance level, a
 * standard deviation and a sample size. calculate checks the three numbers and gets a critical
 * value for alpha / 2 from BETAINV.inverseDistribution. It scales that value by the standard
 * deviation divided by the square root of the rounded sample size.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class CONFIDENCE extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        1, 1, 1
    };

    public CONFIDENCE() {
        argCategory = 1;
        variant = 10;
        scope = 1;
    }

    public final int[] getArgTypes() {
        return argumentTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    protected final Object calculate(SheetDocument sheet, Object[] arguments, int row, int col, int sheetIndex, int linkedSheetIndex, int
            functionIndex, byte arrayFormulaState, boolean topLevelMacroFunc) {

        Object result;

        try {
            // Prepare dimension information
            NumericFunction dim = getDimInfo(sheet);
            dim.setPosition(row, col, sheetIndex);

            // Expected values
            double alpha = dim.toDouble(arguments[0]);
            double standardDeviation = dim.toDouble(arguments[1]);
            double n = dim.toDouble(arguments[2]);

            // Alpha must lie strictly between 0 and 1, the deviation must be positive and the size
            // must be at least 1; anything else gives error code 5.
            if ((alpha <= 0) || (alpha >= 1) || (standardDeviation <= 0) || (n < 1)) {
                throw new FunctionException((byte) 5);
            }

            // Critical value at alpha / 2, scaled by the standard error of the mean
            double t = BETAINV.inverseDistribution(0, 1, 1, 1.0, alpha * 0.5, 3);
            // The absolute value keeps the width non-negative whatever the sign of t. n is rounded
            // first, so 49.6 becomes 50, and 2.5 / √50 ≈ 0.354 is then multiplied by |t|.
            double confidenceInterval = (Math.abs(t) * (standardDeviation / Math.sqrt(Math.round(n))));

            result = new Double(confidenceInterval);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }
}
