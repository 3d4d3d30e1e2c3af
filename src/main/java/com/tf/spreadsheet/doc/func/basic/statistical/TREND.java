/*
 * Computes a linear trend: known y values are fitted against known x values through
 * LINEST.computeRegression, and fitted y values are returned for a set of new x values. calculate
 * turns each argument into an ArrayValue, fills in defaults for omitted ones and attaches one
 * shared evaluator that turns cells into numbers. computeTrend picks the shape of the result from
 * the orientation of the new x values, and computeValues applies the coefficients at each output
 * position.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.ScalarEvaluator;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.statistical.LINEST;
import com.tf.spreadsheet.doc.func.standard.statistical.RegressionUtil;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.lang.reflect.Array;

public class TREND extends AbstractFunction {

	private static final int[] paramTypes;
	private static final int[] argKinds;

	static {
		paramTypes = new int[] { 3, 3, 3, 3 };
		argKinds = new int[] { 2, 2, 1, 1 };
	}

	public TREND() {
		argCategory = 1;
		variant = 68;
		scope = 32;
	}

	public final int[] getArgTypes() {
		return TREND.paramTypes;
	}

	@Override
    public final int[] getParamTypes() {
		return argKinds;
	}

	public final int getMinArgs() {
		return 2;
	}

	@Override
    protected final Object calculate(SheetDocument sheetdocument,
			Object[] objs, int paramsOffset, int row, int col, int sheetIndex,
			int rows, byte resultClass, boolean performIntersect) {
		Object result;
		try {
			ArrayValue xValues, yValues;

			boolean hasIntercept = true;
			ArrayValue newX = null;

			// The first argument holds the known y values.
			yValues = RegressionUtil.toArrayValue(sheetdocument,  paramsOffset, objs[0]);

			if (objs.length > 1) {
				// A null or FormulaHolder argument counts as omitted, so known x falls back to a
				// default further down.
				if (objs[1] != null && !(objs[1] instanceof FormulaHolder))
					xValues = RegressionUtil.toArrayValue(sheetdocument,  paramsOffset,
							objs[1]);
				else
					xValues = null;

				if (objs.length > 2) {
					// When new x is omitted, newX stays null and later reuses the known x values.
					if (objs[2] != null && !(objs[2] instanceof FormulaHolder))
						newX = RegressionUtil.toArrayValue(sheetdocument,  paramsOffset,
								objs[2]);
					if (objs.length > 3) {
						
						// The intercept flag defaults to true when the argument is a
						// FormulaHolder; otherwise it is evaluated and converted to a boolean.
						hasIntercept = (objs[3] instanceof FormulaHolder) ? true : 
							FormulaValueConverter.toBoolean(false, FormulaUtils.evaluateWithClass(100, sheetdocument, paramsOffset,
								(byte)0x40, objs[3], 0, 0));
					}
				}
			} else 
				xValues = null;

			// Shared converter for every cell read from the arrays; a NamedToken raises its own
			// error code instead of being converted.
			ScalarEvaluator scalarEvaluator = new ScalarEvaluator() {
				@Override
				public final double toNumber(Object value) {
					boolean bNullSafe = sheetdocument.getFunctions().isNullSafe();

					if (value instanceof NamedToken)
						throw new FunctionException(((NamedToken) value).getType2());

					return FormulaValueConverter.toNumber(sheetdocument, bNullSafe, false, false,
							value);
				}
			};

			yValues.evaluator = scalarEvaluator;

			// With no known x, a generated sequence with the same dimensions as the y values
			// stands in for it.
			if (xValues == null) {
				xValues = RegressionUtil.createSequence(RegressionUtil.dimensionsOf(yValues));
			}
			xValues.evaluator = scalarEvaluator;

			if (newX == null) 
				newX = xValues;
			else
				newX.evaluator = scalarEvaluator;

			result = TREND.computeTrend(yValues, xValues, newX, hasIntercept);
		} catch (FunctionException fe) {
			result = new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
			result = new ErrorValue((byte)0x02);
		}

		return result;
	}

	public static Object[][] computeTrend(ArrayValue yValues,
			ArrayValue xValues, ArrayValue newX, boolean hasIntercept) {
		// The last coefficient holds the intercept, as computeValues reads it from there; the
		// others pair with x columns or rows by index.
		double[] coefficient = RegressionUtil
				.toCoefficients(LINEST.computeRegression(yValues, xValues), hasIntercept);
		// The orientation of the y values decides, in computeValues, whether each point is a row
		// or a column of newX.
		int length = RegressionUtil.getOrientation(yValues);
	    Object[][] results;
		
		// Orientation 0 gives a single column, 1 a single row and 2 a grid shaped like newX; any
		// other value yields error 6.
		switch (RegressionUtil.getOrientation(newX)) {
		case 0:
			results = RegressionUtil.toSingleColumn(TREND.computeValues(newX
					.getRowCount(), coefficient, newX, hasIntercept, length));
			break;
		case 1:
			Object[] resultValues = TREND.computeValues(newX.getColumnCount(),
					coefficient, newX, hasIntercept, length);
			results = (Object[][])Array.newInstance(Object.class, new int[] {1, resultValues.length});
			results[0] = resultValues;
			break;
		case 2:
			int nbrOfRow = newX.getRowCount();
			results = new Object[newX.getRowCount()][newX.getColumnCount()];

			for (int i = 0; i < results.length; i++)
				results[i] = TREND.computeValues(nbrOfRow, coefficient,
						newX, hasIntercept, length);
			break;
		default:
			throw new FunctionException(
					(byte)0x06);
		}

		return results;
	}

	private static Object[] computeValues(int rows, double[] coefficient,
			ArrayValue newX, boolean hasIntercept, int type) {
		Double[] values = new Double[rows];

		for (int i = 0; i < rows; i++) {
			// Each fitted value starts from the intercept, or from zero when no intercept is
			// fitted.
			double temp = hasIntercept ? coefficient[coefficient.length - 1]
					: 0;

			// Point i is row i of newX here, and both each product and the running sum are
			// rounded; coefficients {2, 1} with row [3] give 1 + 2*3 = 7.
			if (type == 0) {			
				for (int k = 0; k < newX.getColumnCount(); k++) {
					temp += CoordinateUtil.roundOff(coefficient[k]
							* newX.getNumber(i, k));
					temp = CoordinateUtil.roundOff(temp);
				}
			} else {
				// Otherwise point i is column i of newX, and only each product is rounded.
				for (int k = 0; k < newX.getRowCount(); k++) {
					temp += CoordinateUtil.roundOff(coefficient[k]
							* newX.getNumber(k, i));
				}
			}
			
			// A non-integer result whose exponent is 45 or more below that of the first
			// coefficient is set to zero: first 1.0 (exponent 0) and temp 1e-14 (exponent -47)
			// differ by 47, so temp becomes 0.
			if (coefficient.length > 1) {
				double first = coefficient[0];
				if (temp != 0 && !((long) temp == temp)) {
					if (Math.getExponent(first) - Math.getExponent(temp) >= 45) {
						temp = 0;
					}
				}
			}
			
			values[i] = new Double(temp);
		}

		return values;
	}
}
