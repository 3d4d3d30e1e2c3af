/*
 * Collects the numbers of the arguments through VARP.collect, takes their population variance from
 * VARP and returns its square root, in a one-by-one array when the result class is an array class.
 * Errors from VARP, such as #DIV/0! for no values, come back as error values, and other failures
 * are logged as code 2. pairedDeviations is a separate helper that walks two arguments in step.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * The standard deviation of a whole population: the square root of VARP of the same values.
 */
public class STDEVP extends AbstractFunction {

	private static final int[] paramTypes = { 6 };

	public STDEVP() {
		argCategory = 1;
		variant = 98;
		scope = 1;
	}

	public final int[] getArgTypes() {
		return STDEVP.paramTypes;
	}

	public final int getMinArgs() {
		return 1;
	}

	@Override
	public final boolean isArrayAware() {
		return true;
	}

	@Override
	public final boolean isDelegating() {
		return false;
	}

	@Override
	protected final Object calculate(SheetDocument sheetdocument,
			Object[] objs, int paramsOffset, int row, int col, int sheetIndex,
			int rows, byte resultClass, boolean performIntersect) {
		Object result;
		try {
			// VARP has already clamped the variance at 0, so the square root never sees a small
			// negative left by rounding.
			Double value = new Double(Math.sqrt(VARP.computePopulationVariance(VARP.collect(sheetdocument, objs, paramsOffset))));
			result = FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { value } }
					: value;
		} catch (FunctionException fe) {
			result = new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
			result = new ErrorValue((byte) 0x02);
		}
		return result;
	}

	public static double stdevp(double[] values) {
		return Math.sqrt(VARP.computePopulationVariance(values));
	}

	public static double computePopulationStdev(double[] values) {
		return stdevp(values);
	}

	/**
	 * The population standard deviations of the two arguments into deviations[0] and [1], taken
	 * over the pairs where neither value is skipped.
	 */
	public static void pairedDeviations(FunctionArgument first, FunctionArgument second, double[] deviations) {
		int n = Math.min(first.getCount(), second.getCount());
		double[] sums = new double[4];
		int count = 0;
		for (int i = 0; i < n; i++) {
			double a;
			double b;
			// If first throws, second is not evaluated; if second throws, the value already read
			// from first is dropped too, so both deviations are taken over the same pairs.
			try {
				a = first.evaluateAt(i);
				b = second.evaluateAt(i);
			} catch (SkipException e) {
				continue;
			}
			sums[0] += a;
			sums[1] += a * a;
			sums[2] += b;
			sums[3] += b * b;
			count++;
		}
		if (count == 0) {
			throw new FunctionException((byte) 0x01);
		}
		// Population variance (n·Σa² − (Σa)²) / n², clamped at 0 against rounding. Example: a = 1,
		// 3 gives sums 4 and 10, so (2·10 − 16) / 4 = 1 and the deviation is 1.
		deviations[0] = Math.sqrt(Math.max(0, (count * sums[1] - sums[0] * sums[0]) / ((double) count * count)));
		deviations[1] = Math.sqrt(Math.max(0, (count * sums[3] - sums[2] * sums[2]) / ((double) count * count)));
	}
}
