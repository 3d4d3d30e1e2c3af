/*
 * Computes a square root of one complex number given as text by halving its polar angle. calculate
 * converts the argument to a string. sqrt parses it, takes the square root of modulus(), halves
 * argument() and converts back to rectangular form before formatting. A FunctionException becomes
 * an ErrorValue with its code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class IMSQRT extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3 };
	private static final int[] argRefFlags = new int[] { 1 };

	public IMSQRT() {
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

			// call IMSQRT
			String num = converter.convert(param[0]);
			String value = sqrt(num);
			ret = value;

		} catch (FunctionException e) {
			ret = new ErrorValue(e.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	private static synchronized String sqrt(String num) throws FunctionException {
		ComplexNumber cn = null;

        try {
            cn = ComplexNumber.parse(num);

            double real, imag;

            // With modulus() 4 and argument() 1, modulus becomes 2 and theta becomes 0.5, giving
            // 2cos 0.5 + 2sin 0.5 i, about 1.755+0.959i.
            double modulus = Math.sqrt(cn.modulus());
            double theta = cn.argument() / 2d;
            real = modulus * Math.cos(theta);
            imag = modulus * Math.sin(theta);
            cn.real = real;
            cn.imag = imag;
        } catch (FunctionException e) {
			throw e;
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }

		return cn.format();
	}
}
