/*
 * Returns the real coefficient of one complex number, given as text, as a Double. calculate
 * converts the argument to a string with a strict ScalarStringConverter, and real parses it and
 * keeps only its real part. A FunctionException becomes an ErrorValue with its code, and any other
 * Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * Returns the real coefficient of a complex number.
 * 
 *  
 */
public class IMREAL extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3 };
	private static final int[] argRefFlags = new int[] { 1 };

	public IMREAL() {
		variant = 11;
		scope = 1;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#getArgTypes()
	 */
	public final int[] getArgTypes() {
		return argTypes;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#getParamTypes()
	 */
	public final int[] getParamTypes() {
		return argRefFlags;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#getMinArgs()
	 */
	public final int getMinArgs() {
		return 1;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#calculate(SheetDocument, Object[], int, int, int, int, int, byte, boolean)
	 */
	protected final Object calculate(SheetDocument document, Object[] param, int rowIndex, int colIndex, int sheetIndex,
			int rowSpan, int colSpan, byte wae, boolean pae) {

		Object ret = null;
		try {
			// create analyzing helper
			ScalarStringConverter converter = getAnalysisInfo(document);
			converter.setContext(rowIndex, colIndex, sheetIndex, 1024, 0);
			converter.setStrict(true);

			// call IMREAL
			String num = converter.convert(param[0]);

			double value = real(num);
			// The result is boxed as a Double rather than returned as formatted text like the
			// other complex functions, so no suffix appears in it.
			ret = new Double(value);

		} catch (FunctionException e) {
			ret = new ErrorValue(e.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	private static double real(String num) throws FunctionException {
		double real = 0;
		try {
			// Any FunctionException from parsing still propagates even though only the real part
			// is kept. No suffix check applies, since only one number is involved.
			real = (ComplexNumber.parse(num)).real;
		} catch (FunctionException e) {
			throw e;
		}

		return real;
	}
}
