/*
 * Computes the sine of one complex number given as text. calculate converts the argument to a
 * string. sin parses it, combines Math.sin and Math.cos of the real part with COSH.cosh and
 * SINH.sinh of the imaginary part, and formats the result. A FunctionException becomes an
 * ErrorValue with its code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;
import com.tf.spreadsheet.doc.func.standard.math.COSH;
import com.tf.spreadsheet.doc.func.standard.math.SINH;

public class IMSIN extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 3 };
	private static final int[] argRefFlags = new int[] { 1 };

	public IMSIN() {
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
		try{
			// create analyzing helper
			ScalarStringConverter converter = getAnalysisInfo(document);
			converter.setContext(rowIndex, colIndex, sheetIndex, 1024, 0);
			converter.setStrict(true);

			// call IMSIN
			String num = converter.convert(param[0]);
			String value = sin(num);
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
	 * The method is static and synchronized, so calls lock on the IMSIN class and run one at a
	 * time.
	 */
	private static synchronized String sin(String num) throws FunctionException {
		ComplexNumber cn = null;

		try{
			cn = ComplexNumber.parse(num);

			double real = 0;
			double imag = 0;
			// make result: sin(a + bi) = sin(a)cosh(b) + i cos(a)sinh(b)
			try {
				// Both parts go into locals before cn is updated because imag still needs the
				// original cn.real. For 0+1i, real is sin 0 * cosh 1 = 0 and imag is cos 0 * sinh
				// 1, about 1.1752, giving about 0+1.1752i.
				real = Math.sin(cn.real) * COSH.cosh(cn.imag);
				imag = Math.cos(cn.real) * SINH.sinh(cn.imag);

				cn.real = real;
				cn.imag = imag;
			}catch (FunctionException e) {
				throw e;
			}

        }catch(FunctionException e){
        	throw e;
        }

        return cn.format();
    }

}
