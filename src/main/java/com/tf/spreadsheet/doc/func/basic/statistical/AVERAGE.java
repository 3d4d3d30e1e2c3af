/*
 * Computes the arithmetic mean of spreadsheet arguments as a formula function, and offers static
 * averaging helpers to other functions. calculate passes a fresh SumCountAccumulator to
 * computeAverage. computeAverage hands each cell reference to ReferenceWalker.visitReferences so
 * the accumulator gathers their sum and count, while it sums inline arrays and scalar values
 * locally. The two totals are merged before dividing. The helpers average a plain double array,
 * the numbers a FunctionArgument cursor yields, or paired values summed by SUM.sumPairs. All of
 * them signal failure with FunctionException codes, which computeAverage turns into ErrorValue
 * results.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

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
import com.tf.spreadsheet.doc.func.ReferenceWalker;
import com.tf.spreadsheet.doc.func.basic.math.SUM;

public class AVERAGE extends AbstractFunction {

    private static final int[] paramTypes = {6};

    private ReferenceWalker calculator = new ReferenceWalker();

    public AVERAGE() {
        this.argCategory = 1;
        this.variant = 102;
        this.scope = 1;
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

    public final boolean isDelegating() {
        return false;
    }

    /**
     * A new accumulator is made for each call, so sums and counts from an earlier evaluation do
     * not carry into this one.
     */
    protected final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col, int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        return computeAverage(this.calculator, new SumCountAccumulator(), document, args, sheetIndex, resultClass);
    }

    /**
     * Returns the mean of all arguments, or an ErrorValue. The accumulator's totals are added to
     * the local totals only at the end, so the accumulator passed in must start empty. Example: if
     * the accumulator reports sum 6 and count 2 and one scalar argument converts to 6, the result
     * is 12 / 3 = 4.0.
     */
    public static Object computeAverage(ReferenceWalker walker, SumCountAccumulator accumulator, SheetDocument document, Object[] args, int sheetIndex, byte resultClass) {
        Object result;
        try {
            double total = 0.0d;
            int valueCount = 0;
            // Scratch pair for one inline array: [0] holds its sum and [1] its count of numbers.
            // It is reset before each array, and only its totals are folded into total and
            // valueCount.
            double[] partial = new double[2];
            // Read once and passed to every scalar conversion below.
            boolean date1904 = document.getFunctions().isDate1904();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // An array-valued argument is unwrapped first, so the branches below see its inner
                // value, which may be a reference or a 2-D array.
                if (arg instanceof ArrayValue) {
                    arg = ((ArrayValue) arg).getValue();
                }
                if (arg instanceof CellRegion) {
                    CellRegion cellRegion = (CellRegion) arg;
                    for (int k = 0; k < cellRegion.getRangeCount(); k++) {
                        ReferenceWalker.visitReferences(document, sheetIndex, cellRegion.getRange(k), accumulator);
                    }
                } else if ((arg instanceof CellRange) && !(arg instanceof NamedToken)) {
                    // A CellRange that is also a NamedToken is not walked here; it falls through
                    // to the later branches.
                    ReferenceWalker.visitReferences(document, sheetIndex, (CellRange) arg, accumulator);
                } else if (arg instanceof Object[][]) {
                    // Inline arrays count only Number entries, including those inside nested
                    // Object[] rows, and ignore text and other values. A NamedToken entry aborts
                    // the whole call with its type code as the error. Example: {{1, 2}, {"x", 3}}
                    // adds 6 to total and 3 to valueCount.
                    Object[][] rows = (Object[][]) arg;
                    partial[0] = 0.0d;
                    partial[1] = 0.0d;
                    for (int r = 0; r < rows.length; r++) {
                        for (int c = 0; c < rows[r].length; c++) {
                            Object item = rows[r][c];
                            if (item instanceof Number) {
                                partial[0] = partial[0] + ((Number) item).doubleValue();
                                partial[1] = partial[1] + 1.0d;
                            } else if (item instanceof NamedToken) {
                                throw new FunctionException(((NamedToken) item).getType2());
                            } else if (item instanceof Object[]) {
                                Object[] nested = (Object[]) item;
                                for (int k = 0; k < nested.length; k++) {
                                    if (nested[k] instanceof Number) {
                                        partial[0] = partial[0] + ((Number) nested[k]).doubleValue();
                                        partial[1] = partial[1] + 1.0d;
                                    } else if (nested[k] instanceof NamedToken) {
                                        throw new FunctionException(((NamedToken) nested[k]).getType2());
                                    }
                                }
                            }
                        }
                    }
                    total += partial[0];
                    valueCount += (int) partial[1];
                } else if (!(arg instanceof FormulaHolder)) {
                    // Any other argument that is not a FormulaHolder is a direct value. It is
                    // converted to a number and always counts once, even when it converts to 0.
                    total += FormulaValueConverter.toNumber(document, date1904, false, arg);
                    valueCount++;
                }
            }
            double sum = total + accumulator.getSum();
            int count = (int) (valueCount + accumulator.getCount());
            // With nothing counted, the result is error code 1 instead of a division by zero.
            if (count == 0) {
                throw new FunctionException((byte) 1);
            }
            double average = sum / count;
            // An overflowing sum or a non-finite input gives error code 5 instead of an infinite
            // or NaN result.
            if (Double.isInfinite(average) || Double.isNaN(average)) {
                throw new FunctionException((byte) 5);
            }
            Double boxed = new Double(average);
            // Array result classes need the mean wrapped as a 1x1 array.
            if (FormulaUtils.isArrayClass(resultClass)) {
                result = new Object[][]{new Object[]{boxed}};
            } else {
                result = boxed;
            }
            return result;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable th) {
            // Failures other than FunctionException are logged and reported as error code 2.
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Mean of a plain array. An empty array throws error code 1 and a non-finite mean throws error
     * code 5, both for the caller to catch. Example: {1, 2, 6} gives 9 / 3 = 3.0.
     */
    public static double average(double[] values) {
        double sum = 0.0d;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        if (values.length == 0) {
            throw new FunctionException((byte) 1);
        }
        double average = sum / values.length;
        if (Double.isInfinite(average) || Double.isNaN(average)) {
            throw new FunctionException((byte) 5);
        }
        return average;
    }

    public static double averageOfIterator(FunctionArgument functionArgument) {
        double sum = 0.0d;
        ValueCursor cursor = functionArgument.iterator();
        int count = 0;
        // Values the cursor cannot give as numbers raise SkipException and are left out of both
        // the sum and the count.
        while (cursor.advance()) {
            try {
                sum += cursor.nextNumber();
                count++;
            } catch (SkipException e) {
            }
        }
        // The number of values averaged is stored on the argument before any error is thrown, so
        // it is recorded even when the mean fails.
        functionArgument.setIndex(count);
        if (count == 0) {
            throw new FunctionException((byte) 1);
        }
        double average = sum / count;
        if (Double.isInfinite(average) || Double.isNaN(average)) {
            throw new FunctionException((byte) 5);
        }
        return average;
    }

    public static int sumRanges(FunctionArgument functionArgument, FunctionArgument functionArgument2, double[] sums) {
        // sumPairs fills sums[0] and sums[1] and returns how many pairs it summed; both sums are
        // then divided in place. Example: {10, 20} over 4 pairs becomes {2.5, 5.0} and 4 is
        // returned. Unlike pairedAverages, zero pairs throws error code 1.
        int count = SUM.sumPairs(functionArgument, functionArgument2, sums);
        if (count == 0) {
            throw new FunctionException((byte) 1);
        }
        sums[0] = sums[0] / ((double) count);
        sums[1] = sums[1] / ((double) count);
        if (Double.isInfinite(sums[0]) || Double.isNaN(sums[0]) || Double.isInfinite(sums[1]) || Double.isNaN(sums[1])) {
            throw new FunctionException((byte) 5);
        }
        return count;
    }

    /**
     * The averages of the two arguments over the pairs where neither value is skipped, into
     * averages[0] and [1]; gives the number of pairs (the averages stay 0 when there is none).
     */
    public static int pairedAverages(FunctionArgument first, FunctionArgument second, double[] averages) {
        int count = SUM.sumPairs(first, second, averages);
        if (count > 0) {
            averages[0] /= count;
            averages[1] /= count;
        }
        return count;
    }
}
