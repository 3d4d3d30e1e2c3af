/*
 * Computes the sample standard deviation of the arguments. A ValueCollectingFunction from
 * getFormatInfo is set to skip blanks and to be strict, FunctionArgs.evaluateArgs reads the
 * arguments through it, and VAR.computeVariance gives the variance whose square root is the
 * result. A FunctionException from any step becomes its error value; any other failure is logged
 * and gives a fixed error value.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;

/**
 * The standard deviation of a sample: the square root of VAR of the same values.
 */
public class STDEV extends AbstractFunction {

	private static final int[] paramTypes = { 6 };

	public STDEV() {
		argCategory = 1;
		variant = 98;
		scope = 1;
	}

	public final int[] getArgTypes() {
		return STDEV.paramTypes;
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
			// The collector has to be configured before evaluateArgs, which receives it and reads
			// the arguments through it.
			ValueCollectingFunction vcf = getFormatInfo(sheetdocument);
			vcf.setArguments(paramsOffset, objs, 0, 0);
			vcf.setSkipBlanks(true);
			vcf.setStrict(true);

			FunctionArgument fArg = FunctionArgs.evaluateArgs(sheetdocument,
					paramsOffset, objs, vcf);

			Double value = new Double(Math.sqrt(VAR.computeVariance(fArg)));
			// The result is wrapped in a one-by-one array when the result class is an array class.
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

	/** The sample standard deviation of the values; #DIV/0! for fewer than two. */
	public static double stdev(double[] values) {
		return Math.sqrt(VAR.computeVariance(values));
	}

	/**
	 * Same as stdev.
	 */
	public static double computeStdev(double[] values) {
		return stdev(values);
	}
}
