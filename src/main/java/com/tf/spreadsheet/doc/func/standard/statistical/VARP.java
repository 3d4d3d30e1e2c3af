/*
 * Gathers the arguments' numbers into a FunctionArgument with collect, then computes the
 * population variance from the count, the sum and the sum of squares, using SUM for the sum and
 * SUMSQ for the squares. The result comes back as a Double, or as a one-by-one array for an array
 * result class. FunctionException codes become error values, and other failures are logged as code
 * 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

/**
 * The variance of a whole population: the mean of the squared deviations from the mean.
 */
public class VARP extends AbstractFunction {

	private static final int[] paramTypes = { 6 };

	public VARP() {
		argCategory = 1;
		variant = 98;
		scope = 1;
	}

	public final int[] getArgTypes() {
		return VARP.paramTypes;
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
			Double value = new Double(computePopulationVariance(collect(sheetdocument, objs, paramsOffset)));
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

	/** The numbers of the arguments as VAR takes them: blanks left out, text an error. */
	static FunctionArgument collect(SheetDocument document, Object[] args, int offset) {
		ValueCollectingFunction vcf = getFormatInfo(document);
		vcf.setArguments(offset, args, 0, 0);
		vcf.setSkipBlanks(true);
		vcf.setStrict(true);
		return FunctionArgs.evaluateArgs(document, offset, args, vcf);
	}

	/** #DIV/0! for no values, #NUM! for a result that is no finite number. */
	private static double variance(int count, double sum, double sumSq) {
		if (count == 0) {
			throw new FunctionException((byte) 0x01);
		}
		// Uses n·Σx² − (Σx)² over n², which needs only the three sums. Example: 2, 4, 6 give count
		// 3, sum 12 and sum of squares 56, so (168 − 144) / 9 ≈ 2.667.
		double result = (count * sumSq - sum * sum) / ((double) count * count);
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new FunctionException((byte) 0x05);
		}
		// Equal values can leave a tiny negative from rounding; clamping keeps the variance at 0
		// and the square root in STDEVP defined.
		return Math.max(result, 0);
	}

	public static double computePopulationVariance(double[] values) {
		return variance(values.length, SUM.sumValues(values), SUMSQ.sumSquares(values));
	}

	public static double computePopulationVariance(FunctionArgument args) {
		// The sum and the sum of squares are taken in two separate passes over the same argument;
		// sumSquaresArgs starts its own iterator, and the count is read only after both.
		double sum = SUM.sumArgs(args);
		double sumSq = SUMSQ.sumSquaresArgs(args);
		// the argument's index is the number of values collected
		return variance(args.getIndex(), sum, sumSq);
	}
}
