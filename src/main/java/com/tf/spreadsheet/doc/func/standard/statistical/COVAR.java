/*
 * Computes the population covariance of two ranges read as pairs of numbers. calculate sets up the
 * shared value collector in paired mode and evaluates each argument through it into a
 * FunctionArgument. computeCovariance checks that both hold the same count and gets the two means
 * from AVERAGE.pairedAverages. It then walks both cursors in step, summing products of deviations,
 * and divides by the pair count. A FunctionException becomes an ErrorValue with its own code, and
 * any other failure becomes error 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

/**
 * Population covariance of two paired ranges.
 */
public class COVAR extends AbstractFunction {

    /**
     * Two entries, one for each range argument; the same array is returned on every call.
     */
    private static final int[] argumentTypes = new int[] {
        2, 2
    };

    public COVAR() {
        argCategory = 1;
        defaultValue = ZERO;
        variant = 9;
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

    protected final Object calculate(SheetDocument sheet, Object[] arguments, int row, int col, int sheetIndex, int linkedSheetIndex, int
            functionIndex, byte arrayFormulaState, boolean topLevelMacroFunc) {

        Object result;

        try {
            // Prepare dimension information
            ValueCollectingFunction fmt;
            fmt = getFormatInfo(sheet);
            fmt.configure(row, 1073742848, 16777473);
            // Paired mode is switched on before either argument is evaluated, because both
            // evaluations share this one collector.
            fmt.setPaired(true);

            // Store and iterate over array arguments
            FunctionArgument actualRange = FunctionArgs.evaluateArgs(sheet, row, new Object[] {
                arguments[0]
            }, fmt, null);

            // The second range goes through the same collector, so it is gathered under the same
            // settings as the first.
            FunctionArgument expectedRange = FunctionArgs.evaluateArgs(sheet, row, new Object[] {
                arguments[1]
            }, fmt, null);

            double covariance = computeCovariance(actualRange, expectedRange);

            result = new Double(covariance);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            // Unexpected failures are logged before being reported, so they are not lost behind
            // the generic error 2.
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    private static double computeCovariance(FunctionArgument actualRange, FunctionArgument expectedRange) {

        // Ranges of unequal length cannot be paired and give error 6.
        if (actualRange.getIndex() != expectedRange.getIndex()) {
            throw new FunctionException((byte) 6);
        }

        double sum = 0;
        double[] average = new double[2];

        // Fills average[0] and average[1] with the two means and returns the pair count used as
        // the final divisor.
        int length = AVERAGE.pairedAverages(actualRange, expectedRange, average);

        // With no numeric pairs the mean is undefined, so this is error 1 rather than a division
        // by zero.
        if ((actualRange.getIndex() == 0) || (expectedRange.getIndex() == 0)) {
            throw new FunctionException((byte) 1);
        }

        ValueCursor valuesA = actualRange.iterator();
        ValueCursor valuesB = expectedRange.iterator();

        // Both cursors advance together; a skip in the first range still reads the second so they
        // stay aligned.
        while (valuesA.advance()) {
            valuesB.advance();

            double xA;
            try {
                xA = valuesA.nextNumber();
            } catch (SkipException skip1) {
                try {
                    valuesB.nextNumber();
                } catch (SkipException skip2) {
            	}
                continue;
            }

            double xB;
            try {
                xB = valuesB.nextNumber();
            } catch (SkipException skip2) {
                continue;
            }

            // Pairs (1,2) and (3,6) have means 2 and 4, giving (-1)(-2) + (1)(2) = 4, and 4 / 2 =
            // 2.
            sum += ((xA - average[0]) * (xB - average[1]));
        }

        // An overflowing sum is reported as error 5.
        if (Double.isInfinite(sum) || Double.isNaN(sum)) {
            throw new FunctionException((byte) 5);
        }

        // Divides by the pair count n, not n-1.
        return sum / length;
    }

}
