/*
 * Evaluates the right-tailed chi-square probability for a value and a count of degrees of freedom.
 * calculate reads both arguments through a non-lenient NumericFunction, rounds the degrees of
 * freedom to a whole number and passes both to computeChiDist. computeChiDist checks the inputs
 * and hands the tail computation to BETAINV.upperGammaTail. A FunctionException becomes an
 * ErrorValue that carries its code, and any other Throwable is logged and gives error code 2.
 * computeChiDist is public static, so CHITEST reuses it for its final probability.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class CHIDIST extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        1, 1
    };

    public CHIDIST() {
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
            functionIndex, byte arrayFormulaState, boolean topLevelMacroFunc) {

        Object result;

        try {
            // Prepare dimension information
            NumericFunction dim;
            dim = getDimInfo(sheet);
            dim.setPosition(row, col, sheetIndex);
            dim.setLenient(false);

            // Expected values
            double x = dim.toDouble(arguments[0]);
            // Degrees of freedom are rounded before computeChiDist checks them, so its range test
            // sees the rounded whole number.
            long df = toLongRounded(Double.valueOf(dim.toDouble(arguments[1])));

            // Right-tailed probability of the chi-square distribution
            double value = computeChiDist(x, df);
            result = new Double(value);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    public static double computeChiDist(double x, long df) {
        // A negative x, fewer than one degree of freedom, or 10^10 or more degrees all fail with
        // error code 5 before any computation.
        if ((x < 0) || (df < 1) || (df >= Math.pow(10, 10))) {
            throw new FunctionException((byte) 5);
        }

        // Both inputs are halved for the gamma tail, so x = 4 with df = 3 becomes
        // upperGammaTail(1.5, 2.0).
        double value = BETAINV.upperGammaTail(df * 0.5, x * 0.5);

        // A non-finite result is never returned; it is reported as error code 5.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throw new FunctionException((byte) 5);
        }

        return value;
    }
}
