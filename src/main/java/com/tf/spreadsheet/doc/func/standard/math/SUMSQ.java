/*
 * Adds the squares of every number SUM.combine yields. Values it hands to the lambda are squared
 * into total, starting from 0, while cells it passes to the visitor are squared into cells[0]; the
 * two sums are then added and checked. An error cell ends the walk with its code. The static
 * helpers square an array or a FunctionArgument, and VARP uses them for its sum of squares.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;
import com.tf.spreadsheet.doc.func.basic.math.SUM;

/**
 * The sum of the squares of the numbers of its arguments, taken as SUM takes them.
 */
public class SUMSQ extends AbstractFunction {

    private static final int[] paramTypes = {6};

    public SUMSQ() {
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
            final double[] cells = new double[1];
            ReferenceVisitor visitor = new ReferenceVisitor() {
                public byte getArgType() {
                    return 36;
                }

                public void onReference(boolean singleSheet, CellValue2 cv) {
                    // The first error cell aborts SUM.combine and becomes the result through the
                    // catch below.
                    if (cv.isError()) {
                        throw new FunctionException(ErrorValue.toErrorCode(cv.getByte()));
                    }
                    cells[0] += cv.getNumber() * cv.getNumber();
                }
            };
            double total = SUM.combine(document, args, sheetIndex, visitor, (a, x) -> a + x * x, 0);
            // Example: SUMSQ(3, 4) gives 9 + 16 = 25 however the two values are split between the
            // lambda and the visitor. A single square can also overflow: 1e200 squared is
            // infinity, which checked reports as #NUM!.
            Double result = new Double(checked(total + cells[0]));
            return FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { result } } : result;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /** #NUM! for a sum that is no finite number. */
    private static double checked(double sum) {
        if (Double.isInfinite(sum) || Double.isNaN(sum)) {
            throw new FunctionException((byte) 5);
        }
        return sum;
    }

    public static double sumSquares(double[] values) {
        // An empty array gives 0.
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i] * values[i];
        }
        return checked(total);
    }

    /** The sum of the squares of the argument's numbers; the values it skips are left out. */
    public static double sumSquaresArgs(FunctionArgument argument) {
        double total = 0;
        // advance must come before each nextNumber; a value that nextNumber refuses with
        // SkipException adds nothing to the total.
        for (ValueCursor cursor = argument.iterator(); cursor.advance();) {
            try {
                double value = cursor.nextNumber();
                total += value * value;
            } catch (SkipException e) {
                // not a number: left out
            }
        }
        return checked(total);
    }
}
