/*
 * Computes a sample variance as a spreadsheet function. calculate sets up a
 * ValueCollectingFunction to skip blanks and work in strict mode, lets FunctionArgs gather the
 * values through it, and passes the collected values to computeVariance. A FunctionException
 * becomes an ErrorValue with its code; any other failure is logged and becomes error 0x02. The two
 * computeVariance overloads use the same formula, one on a plain array and one on collected
 * arguments.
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
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class VAR extends AbstractFunction {

	private static final int[] paramTypes;

	static {
		paramTypes = new int[] { 6 };
	}

	public VAR() {
		argCategory = 1;
		variant = 98;
		scope = 1;
	}

	public final int[] getArgTypes() {
		return VAR.paramTypes;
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
			ValueCollectingFunction vcf = getFormatInfo(sheetdocument);
			// The collector is configured before evaluateArgs runs, because it controls which
			// values are collected.
			vcf.setArguments(paramsOffset, objs, 0, 0); 
			vcf.setSkipBlanks(true);
			vcf.setStrict(true);
			
			FunctionArgument fArg = FunctionArgs.evaluateArgs(sheetdocument,
					paramsOffset, objs, vcf);

			Double value = new Double(VAR.computeVariance(fArg));

			// Array-class callers get the scalar wrapped in a 1x1 array.
			result = FormulaUtils.isArrayClass(resultClass) ? new Object[][] { { value } }
					: value;
		} catch (FunctionException fe) {
			result = new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
			result = new ErrorValue((byte)0x02);
		}

		return result;
	}

	public static final synchronized double computeVariance(double[] dataList) {
		double sum = SUM.sumValues(dataList);
		double sumSq = SUMSQ.sumSquares(dataList);

		double result;
		// The product is 0 only for zero or one values, so fewer than two values raise error 0x01
		// instead of dividing by zero.
		if (dataList.length * (dataList.length - 1) == 0)
			throw new FunctionException(
					(byte)0x01);

		// This is (n * sum of squares - sum squared) / (n * (n - 1)); for 1, 2, 3 that is (3 * 14
		// - 36) / 6 = 1.
		result = (dataList.length * sumSq - (sum * sum))
				/ (dataList.length * (dataList.length - 1));

		// An overflowing sum or product gives an infinite or NaN result, which is reported as
		// error 0x05.
		if (Double.isInfinite(result) || Double.isNaN(result)) {			
            throw new FunctionException((byte)0x05);
		}

		return result;
	}

	public static final synchronized double computeVariance(FunctionArgument args) {
		double sum = SUM.sumArgs(args);
		double sumSq = SUMSQ.sumSquaresArgs(args);

		double result;
		// The argument index is used as the number of values collected.
		int numItems = args.getIndex();

		// The same check as the array version applies to the collected count.
		if ((numItems - 1) * numItems == 0)
			throw new FunctionException(
					(byte)0x01);

		result = (numItems * sumSq - (sum * sum))
						/ (numItems * (numItems - 1));

		if (Double.isInfinite(result) || Double.isNaN(result)) {			
            throw new FunctionException((byte)0x05);
		}

		return result;
	}
}
