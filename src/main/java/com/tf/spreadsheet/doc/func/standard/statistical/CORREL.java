/*
 * Computes the correlation coefficient of two paired ranges. calculate sets up one shared
 * ValueCollectingFunction in paired mode and evaluates each range through
 * FunctionArgs.evaluateArgs with it. It then divides the value from computeCorrelation by the
 * product of the two deviations that STDEVP.pairedDeviations writes into stdevs.
 * computeCorrelation walks both ranges in lockstep around the averages from
 * AVERAGE.pairedAverages. A zero deviation gives error code 1, a non-finite ratio gives error code
 * 5, unequal sizes give error code 6, and other throwables are logged and give error code 2.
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

public class CORREL extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        2, 2
    };

    public CORREL() {
        argCategory = 1;
        defaultValue = ZERO;
        variant = 2;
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
            // The same fmt instance serves both arguments, so both ranges are collected under
            // identical settings.
            fmt.configure(row, 1073742852, 16777473);
            fmt.setPaired(true);

            // Store and iterate over array arguments
            FunctionArgument actualRange = FunctionArgs.evaluateArgs(sheet, row, new Object[] {
                arguments[0]
            }, fmt, null);

            FunctionArgument expectedRange = FunctionArgs.evaluateArgs(sheet, row, new Object[] {
                arguments[1]
            }, fmt, null);

            // Correlation is simply covariance divided by the product of the two standard deviations
            double cov = computeCorrelation(actualRange, expectedRange);

            double[] stdevs = new double[2];
            STDEVP.pairedDeviations(actualRange, expectedRange, stdevs);

            // A zero deviation in either range would divide by zero, so it is reported as error
            // code 1.
            if ((stdevs[0] == 0) || (stdevs[1] == 0)) {
                throw new FunctionException((byte) 1);
            }

            // Example: a covariance of 2 with deviations 1 and 2.5 gives 2 / 2.5 = 0.8.
            double correlation = (cov / (stdevs[0] * stdevs[1]));
            if (Double.isInfinite(correlation) || Double.isNaN(correlation)) {
                throw new FunctionException((byte) 5);
            }

            result = new Double(correlation);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    /**
     * Returns the sum of the products of deviations from the two averages, divided by the pair
     * count from AVERAGE.pairedAverages. The divisor is that count, not the count minus one. The
     * method is static synchronized, so calls from different threads run one at a time.
     */
    public static synchronized double computeCorrelation(FunctionArgument actualRange, FunctionArgument expectedRange) {
        double sum = 0;

        double[] average = new double[2];

        // At the same time take the length so that we can count the size of the range
        int length = AVERAGE.pairedAverages(actualRange, expectedRange, average);

        // After pairedAverages the indices of the two arguments are compared, and any difference
        // is reported as error code 6.
        if (actualRange.getIndex() != expectedRange.getIndex()) {
            // Unequal array sized does not work
            throw new FunctionException((byte) 6);
        }

        ValueCursor valuesA = actualRange.iterator();
        ValueCursor valuesB = expectedRange.iterator();

        // Both cursors advance together so values stay paired by position. When the first value is
        // skipped, the second is still read so the cursors stay aligned. A skip on either side
        // drops the whole pair from the sum.
        while (valuesA.advance()) {
            valuesB.advance();

            double xA, xB;
            try {
                xA = valuesA.nextNumber();
            } catch (SkipException skip1) {
                try {
                    xB = valuesB.nextNumber();
                } catch (SkipException skip2) {
                }
                continue;
            }

            try {
                xB = valuesB.nextNumber();
            } catch (SkipException skip2) {
                continue;
            }

            // Accumulate the values
            sum += ((xA - average[0]) * (xB - average[1]));
        }

        // Both indices are set to the pair count before returning. calculate then passes these
        // same arguments to STDEVP.pairedDeviations.
        actualRange.setIndex(length);
        expectedRange.setIndex(length);

        return sum / length;
    }
}
