/*
 * Evaluates the inverse of the right-tailed chi-square distribution from a probability and a count
 * of degrees of freedom. calculate reads both arguments through a non-lenient NumericFunction and
 * checks their ranges. It then passes half the degrees of freedom and the probability to
 * BETAINV.inverseDistribution. Range failures and non-finite results become error code 5, and
 * other throwables are logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class CHIINV extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        1, 1
    };

    public CHIINV() {
        argCategory = 1;
        variant = 1;
        scope = 1;
    }

    public final int[] getArgTypes() {
        return argumentTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    protected final Object calculate(SheetDocument sheet, Object[] arguments, int row, int col, int sheetIndex, int linkedSheetIndex, int
            functionIndex, byte arrayFormulaState, boolean topLevelMacroFunct) {

        Object result;

        try {
            // Prepare dimension information
            NumericFunction dim = getDimInfo(sheet);
            dim.setPosition(row, col, sheetIndex);
            dim.setLenient(false);

            // Expected values
            double probability = dim.toDouble(arguments[0]);
            double df = dim.toDouble(arguments[1]);

            // The probability must lie in (0, 1], so 1 is accepted and 0 is not. Degrees of
            // freedom must lie in [1, 10^10] and are used as read, without rounding.
            if ((probability <= 0) || (probability > 1) || (df < 1) || (df > Math.pow(10, 10))) {
                throw new FunctionException((byte) 5);
            }

            // Function in the inverse tail of the chi-square distribution 
            double value = BETAINV.inverseDistribution(df * 0.5, 0.0, 1.0, 0.5, probability, 2);
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                throw new FunctionException((byte) 5);
            }

            result = new Double(value);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }
}
