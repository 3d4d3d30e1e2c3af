/*
 * Finds the smallest number among the arguments in two passes joined by one call. SUM.combine
 * folds the arrays and plain arguments with Math::min, starting from Double.MAX_VALUE, while the
 * MinAccumulator visitor receives the cells of ranges. The two results are compared, and a start
 * value that nothing lowered becomes 0. A FunctionException becomes its own error value; any other
 * failure is logged and gives a fixed error value.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;

/**
 * The smallest number of the arguments (ranges, arrays and numbers, as SUM takes them); 0 when there
 * is none.
 */
public class MIN extends AbstractFunction {

    private static final int[] paramTypes = {6};

    public MIN() {
        // one to 30 arguments
        variant = 98;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    public final boolean isArrayAware() {
        return true;
    }

    public final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col,
            int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        try {
            MinAccumulator cells = new MinAccumulator();
            // The visitor is filled during combine, so cells.min has to be read after combine
            // returns; Java evaluates the arguments of Math.min left to right, which keeps that
            // order.
            double value = Math.min(SUM.combine(document, args, sheetIndex, cells, Math::min, Double.MAX_VALUE), cells.min);
            // If the start value survives, no number lowered it, so 0 is returned instead.
            Double result = new Double(value == Double.MAX_VALUE ? 0 : value);
            return FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { result } } : result;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /** The smallest of the values; 0 for none. */
    public static double min(double[] values) {
        double result = Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            result = Math.min(result, values[i]);
        }
        // Emptiness is judged by the length, not by the start value, so an empty array gives 0
        // while {Double.MAX_VALUE} keeps its value.
        return values.length == 0 ? 0 : result;
    }
}
