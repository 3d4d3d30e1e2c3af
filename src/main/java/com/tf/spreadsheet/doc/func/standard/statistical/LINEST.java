package com.tf.spreadsheet.doc.func.standard.statistical;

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

/**
 * LINEST(known_y, [known_x], [const]): the least-squares line (or plane) through the points, as
 * one row: the slopes of the x variables from the last to the first, then the constant. Without
 * x values, x is 1, 2, 3...; with const FALSE the line goes through 0. The statistics of the
 * fourth argument are not given (only the row of coefficients).
 */
public class LINEST extends AbstractFunction {

	private static final int[] paramTypes = { 3, 3, 3, 3 };
	private static final int[] argKinds = { 2, 2, 1, 1 };

	public LINEST() {
		argCategory = 1;
		variant = 68;
		scope = 32;
	}

	public final int[] getArgTypes() {
		return paramTypes;
	}

	@Override
	public final int[] getParamTypes() {
		return argKinds;
	}

	public final int getMinArgs() {
		return 2;
	}

	@Override
	protected final Object calculate(final SheetDocument document, Object[] args, int sheetIndex, int row,
			int col, int refRow, int refCol, byte resultClass, boolean arrayFormula) {
		try {
			ArrayValue y = RegressionUtil.toArrayValue(document, sheetIndex, args[0]);
			ArrayValue x = args.length > 1 && args[1] != null && !(args[1] instanceof FormulaHolder)
					? RegressionUtil.toArrayValue(document, sheetIndex, args[1])
					: RegressionUtil.createSequence(RegressionUtil.dimensionsOf(y));
			boolean hasIntercept = args.length <= 2 || args[2] instanceof FormulaHolder
					|| FormulaValueConverter.toBoolean(false, FormulaUtils.evaluateWithClass(100, document,
							sheetIndex, (byte) 0x40, args[2], 0, 0));
			ScalarEvaluator numbers = new ScalarEvaluator() {
				@Override
				public final double toNumber(Object value) {
					if (value instanceof NamedToken) {
						throw new FunctionException(((NamedToken) value).getType2());
					}
					return FormulaValueConverter.toNumber(document, document.getFunctions().isNullSafe(), false,
							false, value);
				}
			};
			y.evaluator = numbers;
			x.evaluator = numbers;
			double[] coefficients = RegressionUtil.toCoefficients(computeRegression(y, x), hasIntercept);
			Object[][] result = new Object[1][coefficients.length];
			for (int i = 0; i < coefficients.length - 1; i++) {
				result[0][coefficients.length - 2 - i] = new Double(coefficients[i]);
			}
			result[0][coefficients.length - 1] = new Double(coefficients[coefficients.length - 1]);
			return result;
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/** The column 1, 2 ... size. */
	public static Double[][] createGrid(int size) {
		Double[][] grid = new Double[size][1];
		for (int i = 0; i < size; i++) {
			grid[i][0] = new Double(i + 1);
		}
		return grid;
	}

	/**
	 * The least-squares fit of y on x: [0] with a constant, [1] through 0; each holds the slope of
	 * every x variable in order, then the constant. When y runs down a column each column of x is
	 * a variable, along a row each row; x of y's own shape is one variable. #REF! when the sizes
	 * don't agree, #NUM! when the variables don't determine the fit.
	 */
	public static double[][] computeRegression(ArrayValue y, ArrayValue x) {
		int orientation = RegressionUtil.getOrientation(y);
		int n = y.getRowCount() * y.getColumnCount();
		boolean sameShape = x.getRowCount() == y.getRowCount() && x.getColumnCount() == y.getColumnCount();
		int k;
		if (sameShape) {
			k = 1;
		} else if (orientation == 0 && x.getRowCount() == y.getRowCount()) {
			k = x.getColumnCount();
		} else if (orientation == 1 && x.getColumnCount() == y.getColumnCount()) {
			k = x.getRowCount();
		} else {
			throw new FunctionException((byte) 3);
		}
		double[] ys = new double[n];
		double[][] xs = new double[n][k];
		int width = y.getColumnCount();
		for (int i = 0; i < n; i++) {
			ys[i] = y.getNumber(i / width, i % width);
			for (int v = 0; v < k; v++) {
				xs[i][v] = sameShape ? x.getNumber(i / width, i % width)
						: orientation == 0 ? x.getNumber(i, v) : x.getNumber(v, i);
			}
		}
		return new double[][] { fit(xs, ys, k, true), fit(xs, ys, k, false) };
	}

	/** Solves the normal equations; the constant is the last unknown (0 when there is none). */
	private static double[] fit(double[][] xs, double[] ys, int k, boolean intercept) {
		int m = intercept ? k + 1 : k;
		double[][] a = new double[m][m + 1];
		for (int i = 0; i < ys.length; i++) {
			for (int p = 0; p < m; p++) {
				double xp = p < k ? xs[i][p] : 1;
				for (int q = 0; q < m; q++) {
					a[p][q] += xp * (q < k ? xs[i][q] : 1);
				}
				a[p][m] += xp * ys[i];
			}
		}
		for (int col = 0; col < m; col++) {
			int pivot = col;
			for (int r = col + 1; r < m; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
					pivot = r;
				}
			}
			if (Math.abs(a[pivot][col]) < 1e-12) {
				throw new FunctionException((byte) 5);
			}
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			for (int r = 0; r < m; r++) {
				if (r != col) {
					double factor = a[r][col] / a[col][col];
					for (int c = col; c <= m; c++) {
						a[r][c] -= factor * a[col][c];
					}
				}
			}
		}
		double[] coefficients = new double[k + 1];
		for (int p = 0; p < m; p++) {
			coefficients[p] = a[p][m] / a[p][p];
		}
		return coefficients;
	}
}
