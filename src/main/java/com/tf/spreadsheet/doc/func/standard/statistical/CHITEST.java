/*
 * Computes a chi-square test probability from a range of observed values and a range of expected
 * values with the same shape. calculate turns each argument into an ArrayValue and gives both one
 * shared ScalarEvaluator that converts cells to numbers using the document's 1904 date setting. It
 * then passes both arrays to computeChiSquare. That method sums (observed − expected)² / expected
 * over the cells, takes the degrees of freedom from the range shape and returns
 * CHIDIST.computeChiDist of the sum. FunctionException codes raised anywhere become ErrorValues;
 * other throwables are logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.ScalarEvaluator;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class CHITEST extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        2, 2
    };

    public CHITEST() {
        variant = 101;
        scope = 17;
    }

    public final int[] getArgTypes() {
        return argumentTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    public final boolean isArrayAware() {
        return true;
    }

    public final boolean isDelegating() {
        return false;
    }

    protected final Object calculate(final SheetDocument sheet, Object[] arguments, final int row, int col, int sheetIndex, int
            linkedSheetIndex, int functionIndex, byte arrayFormulaState, boolean topLevelMacroFunc) {

        Object result;

        try {
            ArrayValue actualRange, expectedRange;

            // A bare number becomes a one-cell array and a two-dimensional Object array is
            // wrapped. A NamedToken returns its own error type at once, and any other argument
            // gives error code 2.
            if (arguments[0] instanceof Number) {
                actualRange = new ArrayValue(arguments[0]);
            } else if (arguments[0] instanceof ArrayValue) {
                actualRange = (ArrayValue) arguments[0];
            } else if (arguments[0] instanceof Object[][]) {
                actualRange = new ArrayValue((Object[][]) arguments[0]);
            } else {
                if (arguments[0] instanceof NamedToken) {
                    NamedToken nt = (NamedToken) arguments[0];
                    return new ErrorValue(nt.getType2());
                }
                return new ErrorValue((byte) 2);
            }

            // The expected argument follows the same rules as the observed one.
            if (arguments[1] instanceof Number) {
                expectedRange = new ArrayValue(arguments[1]);
            } else if (arguments[1] instanceof ArrayValue) {
                expectedRange = (ArrayValue) arguments[1];
            } else if (arguments[1] instanceof Object[][]) {
                expectedRange = new ArrayValue((Object[][]) arguments[1]);
            } else {
                if (arguments[1] instanceof NamedToken) {
                    NamedToken nt = (NamedToken) arguments[1];
                    return new ErrorValue(nt.getType2());
                }
                return new ErrorValue((byte) 2);
            }

            // The 1904 flag is read once and captured by the evaluator, so every cell conversion
            // in both arrays uses the same date basis.
            final boolean dateOn1904 = sheet.getFunctions().isDate1904();
            ScalarEvaluator converter = new ScalarEvaluator() {

                public final double toNumber(Object value) {
                    return FormulaValueConverter.toNumber(sheet, dateOn1904, true, value);
                }
            };

            // Both arrays share one evaluator, so numberAt on either one converts values the same
            // way.
            expectedRange.evaluator = actualRange.evaluator = converter;

            result = new Double(computeChiSquare(actualRange, expectedRange));
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    private double computeChiSquare(ArrayValue actualRange, ArrayValue expectedRange) {
        int actualRow = actualRange.rowCount(), actualCol = actualRange.columnCount();
        int expectRow = expectedRange.rowCount(), expectCol = expectedRange.columnCount();

        // Shapes must match exactly and a single cell is rejected, both with error code 6. This
        // guarantees at least one degree of freedom further on.
        if ((actualRow != expectRow) || (actualCol != expectCol)) {
            throw new FunctionException((byte) 6);
        } else if ((actualRow == 1) && (actualCol == 1)) {
            throw new FunctionException((byte) 6);
        }

        int rng_r = actualRange.rowCount();
        int rng_c = actualRange.columnCount();

        // When every observed cell equals its expected cell, the result is 1 and neither the sum
        // nor the distribution is computed.
        boolean isIdentical = false;
        if ((rng_r == expectedRange.rowCount()) && (rng_c == expectedRange.columnCount())) {
            isIdentical = true;
            for (int r = 0; r < rng_r; r++) {
                for (int c = 0; c < rng_c; c++) {
                    isIdentical = isIdentical && (actualRange.numberAt(r, c) == expectedRange.numberAt(r, c));
                    if (!isIdentical) {
                        break;
                    }
                }
                if (!isIdentical) {
                    break;
                }
            }

        }

        if (isIdentical) {
            return 1;
        }

        double chiSquare = 0, actual, expect;

        int nanCnt = 0;

        for (int r = 0; r < rng_r; r++) {
            for (int c = 0; c < rng_c; c++) {
                // A cell whose conversion throws is treated as observed = expected = 1. It adds
                // nothing to the sum and is not counted as missing.
                try {
                    actual = actualRange.numberAt(r, c);
                    expect = expectedRange.numberAt(r, c);
                } catch (FunctionException fe) {
                    actual = expect = 1;
                }

                // A cell that converts to NaN in either array is skipped and counted. If every
                // cell is skipped, the function fails with error code 1.
                if (Double.isNaN(actual) || Double.isNaN(expect)) {
                    nanCnt++;
                    continue;
                }

                // A zero expected value fails with error code 1 instead of dividing by zero.
                if (expect == 0) {
                    throw new FunctionException((byte) 1);
                }

                // Example: observed {10, 20} against expected {15, 15} adds 25/15 twice, which
                // gives about 3.333.
                chiSquare += (Math.pow(actual - expect, 2) / expect);
            }
        }
        if ((rng_r * rng_c) == nanCnt) {
            throw new FunctionException((byte) 1);
        }

        // Degrees of freedom are (rows − 1)(cols − 1) for a grid, cols − 1 for a single row and
        // rows − 1 for a single column. A 2×3 range gives 2, 1×2 gives 1 and 5×1 gives 4.
        int ndf = 1;
        if ((rng_r > 1) && (rng_c > 1)) {
            ndf = (rng_r - 1) * (rng_c - 1);
        } else if ((rng_r == 1) && (rng_c > 1)) {
            ndf = (rng_c - 1);
        } else {
            ndf = rng_r - 1;
        }
        
        // For the 1×2 example above this call is computeChiDist(3.333, 1).
        double chiDistribution = CHIDIST.computeChiDist(chiSquare, ndf);
        
        if (Double.isInfinite(chiDistribution) || Double.isNaN(chiDistribution)) {
            throw new FunctionException((byte) 5);
        }

        return chiDistribution;
    }
}
