/*
 * Computes the complex exponential of one complex number given as text. calculate converts the
 * argument to a string, and exp parses it, applies Euler's formula and formats the result. A
 * FunctionException becomes an ErrorValue with its code, and any other Throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class IMEXP extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3 };
	private static final int[] argRefFlags = new int[] { 1 };

	public IMEXP() {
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

			// call IMEXP
			String num = converter.convert(param[0]);
			String value = exp(num);
			ret = value;

		} catch (FunctionException e) {
			ret = new ErrorValue(e.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	private static String exp(String num1) throws FunctionException {
		ComplexNumber cn1 = null;
		
		try{
			cn1 = ComplexNumber.parse(num1);
			double x = cn1.real;
			// Uses e^(a+bi) = e^a(cos b + i sin b), so x becomes e^a and scales both trigonometric
			// parts. For 1+0i, x is about 2.718, real is x*cos 0 = 2.718 and imag is x*sin 0 = 0.
			x = Math.exp(x); 
			double real = x * Math.cos(cn1.imag);
			double imag = x * Math.sin(cn1.imag);
			// The parsed object is overwritten in place, so its suffix is kept for format.
			cn1.real = real;
			cn1.imag = imag;

		}catch(FunctionException e) {
        	throw e;
        }

		return cn1.format();
	}
}
