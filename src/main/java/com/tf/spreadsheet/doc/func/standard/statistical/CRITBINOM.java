/*
 * Finds the smallest number of successes at which the cumulative binomial probability reaches a
 * threshold. calculate rounds the trial count to an integer and reads the success probability and
 * the threshold through NumericFunction. It passes them to findCriticalValue, which checks them
 * and adds up the binomial terms one success count at a time. FunctionException codes become
 * ErrorValues; other throwables are logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class CRITBINOM extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        1, 1, 1
    };

    public CRITBINOM() {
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
            NumericFunction dim;
            dim = getDimInfo(sheet);
            dim.setPosition(row, col, sheetIndex);

            // Expected values
            int trials = toIntRounded(Double.valueOf(dim.toDouble(arguments[0])));
            double probability = dim.toDouble(arguments[1]);
            double alpha = dim.toDouble(arguments[2]);

            // The success trial value in which the cumulative binomial distrubtion 
            // is equal or greater than alpha
            double criticalValue = findCriticalValue(trials, probability, alpha);

            result = new Double(criticalValue);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    private static double findCriticalValue(int trials, double probability, double alpha) {
        // The trial count may be zero, but probability and alpha must each lie strictly between 0
        // and 1; otherwise the result is error code 5.
        if ((trials < 0) || (probability <= 0) || (probability >= 1) || (alpha <= 0) || (alpha >= 1)) {
            throw new FunctionException((byte) 5);
        }

        // If valid then find the minimum value for which the cumulative 
        // binomial distrubtion is equal or greater than alpha
        double cumulativeValue = 0;
        double values;
        int trial = 0;
        while (trial <= trials) {
            // Each pass adds the probability of exactly trial successes. For 3 trials at 0.5 the
            // first terms are 0.125 and 0.375, so alpha 0.5 is reached at trial 1 and 1 is
            // returned.
            values = BinomialMath.choose(trial, trials) * Math.pow(probability, trial) * Math.pow(1 - probability, trials - trial);
            cumulativeValue += values;
            if (cumulativeValue >= alpha) {
                // The running sum also carries the answer out: once it reaches alpha, it is
                // overwritten with the trial index before the loop breaks.
                cumulativeValue = trial;
                break;
            }
            // A non-finite running sum gives error code 5. This check comes after the alpha test,
            // so it applies only to a pass that has not already broken out with an answer.
            if (Double.isInfinite(cumulativeValue) || Double.isNaN(cumulativeValue)) {
                throw new FunctionException((byte) 5);
            }

            trial++;
        }

        return cumulativeValue;
    }
}
