/*
 * Subtracts one complex number from another, both given as text. calculate converts both arguments
 * to strings, and subtract parses them, requires equal suffixes, subtracts part by part and
 * formats the result. A FunctionException becomes an ErrorValue with its code, and any other
 * Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class IMSUB extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3, 3 };
	private static final int[] argRefFlags = new int[] { 1, 1 };

	public IMSUB() {
		variant = 18;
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
			converter.setContext(rowIndex, colIndex, sheetIndex, 1024, 0);
			converter.setStrict(true);

			// call IMSUB
			String num1 = converter.convert(param[0]);
			String num2 = converter.convert(param[1]);
			// Argument order matters, because the second value is subtracted from the first.
			String value = subtract(num1, num2);
			ret = value;
			
			}catch (FunctionException e) {
				ret = new ErrorValue(e.m_error);
			}catch (Throwable t) {
				TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
				ret = new ErrorValue((byte) 2);
			}

		return ret;
	}

	/**
	 * The method is static and synchronized, so calls lock on the IMSUB class and run one at a
	 * time. cn1 is reused as the result so that its suffix carries into format.
	 */
	private static synchronized String subtract(String num1, String num2) throws FunctionException {
		ComplexNumber cn1 = null;
		ComplexNumber cn2 = null;

		try{
			cn1 = ComplexNumber.parse(num1);
			cn2 = ComplexNumber.parse(num2);
			// the two's suffix must be same
			if (cn1.suffix != cn2.suffix)
				throw new FunctionException((byte) 5);

			// subtract 
			double real = cn1.real - cn2.real;
			double imag = cn1.imag - cn2.imag;
			// make result
			cn1.real = real;
			cn1.imag = imag;

		}catch(FunctionException e) {
			throw e;
		}

        return cn1.format();
    }

}
