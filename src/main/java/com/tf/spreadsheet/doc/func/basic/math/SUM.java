package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;
import com.tf.spreadsheet.doc.func.ReferenceWalker;

import java.util.function.DoubleBinaryOperator;

/**
 * Adds up the numbers of its arguments: the numbers of ranges (text, logical and empty cells left
 * out), of arrays, and the arguments themselves as numbers. An error among them is the result.
 */
public class SUM extends AbstractFunction {

    private static final int[] paramTypes = {6};

    public SUM() {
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
            SumAccumulator accumulator = new SumAccumulator((byte) 0);
            double total = combine(document, args, sheetIndex, accumulator, Double::sum, 0);
            Double sum = new Double(checked(total + accumulator.total));
            return FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { sum } } : sum;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Goes through the numbers of the arguments: the cells of ranges go to the visitor, the numbers
     * of arrays and the other arguments (as numbers; omitted ones left out) are combined with op
     * from start. An error value in an array is thrown as its error.
     */
    public static double combine(SheetDocument document, Object[] args, int sheetIndex, ReferenceVisitor cells,
            DoubleBinaryOperator op, double start) throws FunctionException {
        boolean date1904 = document.getFunctions().isDate1904();
        double result = start;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof ArrayValue) {
                arg = ((ArrayValue) arg).getValue();
            }
            if (arg instanceof CellRegion) {
                CellRegion region = (CellRegion) arg;
                for (int k = 0; k < region.getRangeCount(); k++) {
                    ReferenceWalker.visitReferences(document, sheetIndex, region.getRange(k), cells);
                }
            } else if (arg instanceof CellRange && !(arg instanceof NamedToken)) {
                ReferenceWalker.visitReferences(document, sheetIndex, (CellRange) arg, cells);
            } else if (arg instanceof Object[][]) {
                Object[][] rows = (Object[][]) arg;
                for (int r = 0; r < rows.length; r++) {
                    for (int c = 0; c < rows[r].length; c++) {
                        Object item = rows[r][c];
                        if (item instanceof Number) {
                            result = op.applyAsDouble(result, ((Number) item).doubleValue());
                        } else if (item instanceof NamedToken) {
                            throw new FunctionException(((NamedToken) item).getType2());
                        }
                    }
                }
            } else if (!(arg instanceof FormulaHolder)) {
                result = op.applyAsDouble(result, FormulaValueConverter.toNumber(document, date1904, false, arg));
            }
        }
        return result;
    }

    /** #NUM! for a sum that is no finite number. */
    private static double checked(double sum) {
        if (Double.isInfinite(sum) || Double.isNaN(sum)) {
            throw new FunctionException((byte) 5);
        }
        return sum;
    }

    public static double sum(double[] values) {
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        return checked(total);
    }

    public static double sumValues(double[] values) {
        return sum(values);
    }

    /** The sum of the argument's numbers; the values it skips are left out. */
    public static double sumArgs(FunctionArgument argument) {
        double total = 0;
        for (ValueCursor cursor = argument.iterator(); cursor.advance();) {
            try {
                total += cursor.nextNumber();
            } catch (SkipException e) {
                // not a number: left out
            }
        }
        return checked(total);
    }

    /**
     * Sums the two arguments pair by pair into sums[0] and sums[1], leaving out a pair where
     * either value is skipped; gives the number of pairs.
     */
    public static int sumPairs(FunctionArgument first, FunctionArgument second, double[] sums) {
        sums[0] = 0;
        sums[1] = 0;
        int count = 0;
        int n = Math.min(first.getCount(), second.getCount());
        for (int i = 0; i < n; i++) {
            double a;
            double b;
            try {
                a = first.evaluateAt(i);
                b = second.evaluateAt(i);
            } catch (SkipException e) {
                continue;
            }
            sums[0] += a;
            sums[1] += b;
            count++;
        }
        checked(sums[0]);
        checked(sums[1]);
        return count;
    }
}
