/*
 * Raises one complex number, given as text, to a real power. calculate converts the base to a
 * string with a ScalarStringConverter and evaluates the exponent to a double with a
 * NumericFunction. power then parses the base and applies De Moivre's formula in polar form. A
 * FunctionException becomes an ErrorValue with its code, and any other Throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class IMPOWER extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3, 3 };
	private static final int[] argRefFlags = new int[] { 1, 1 };

	public IMPOWER() {
		variant = 24;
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
		try{
			// create analyzing helper
			ScalarStringConverter converter = getAnalysisInfo(document);
			converter.setContext(rowIndex, colIndex, sheetIndex, 0, 0);
			String num1 = converter.convert(param[0]);

			NumericFunction numFunc = getSheetInfo(document);
			numFunc.setPosition(rowIndex, colIndex, sheetIndex, 1024, 0);
			numFunc.setStrict(true);
			// The exponent is read as a plain number rather than a complex string, so power
			// receives a double.
			double pow = numFunc.evaluateToDouble(param[1]);
			String value = power(num1, pow);
			ret = value;

			}catch (FunctionException e) {
				ret = new ErrorValue(e.m_error);
			}catch (Throwable t) {
				TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
				ret = new ErrorValue((byte) 2);
			}

		return ret;
	}

	private static String power(String num, double pow) throws FunctionException {
		double modulus;
		double theta;
		ComplexNumber cn = null;

		try{
			cn = ComplexNumber.parse(num);
			// make result
			modulus = Math.pow(cn.modulus(), pow);
			theta = cn.argument() * pow;

			double real = modulus * Math.cos(theta);
			double imag = modulus * Math.sin(theta);
			cn.real = real;
			cn.imag = imag;
		}catch(FunctionException e) {
			throw e;
		}

		return cn.format();
	}
}
