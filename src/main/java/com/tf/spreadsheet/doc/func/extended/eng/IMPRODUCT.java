/*
 * Multiplies a list of complex numbers given as text. calculate has a StringArgsConverter flatten
 * the arguments into a string array. product parses the first entry as the running product,
 * multiplies in each later non-empty entry once its suffix matches, and formats the result. A
 * FunctionException becomes an ErrorValue with its code, and any other Throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.StringArgsConverter;

public class IMPRODUCT extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 6 };

	public IMPRODUCT() {
		defaultValue = ""; // none
		variant = 17;
		scope = 1;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#getArgTypes()
	 */
	public final int[] getArgTypes() {
		return argTypes;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#getMinArgs()
	 */
	public final int getMinArgs() {
		return 1;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#isArrayAware()
	 */
	public final boolean isArrayAware() {
		return true;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#isDelegating()
	 */
	public final boolean isDelegating() {
		return false;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.AbstractFunction#calculate(SheetDocument, Object[], int, int, int, int, int, byte, boolean)
	 */
	protected final Object calculate(SheetDocument document, Object[] param, int rowIndex, int colIndex, int sheetIndex,
			int rowSpan, int colSpan, byte wae, boolean pae) {

		Object ret = null;
		try {
			// create analyzing helper
			StringArgsConverter converter = getBaseInfo(document);
			converter.setValues(rowIndex, param, 1024, 512);

			// call IMPRODUCT
			String[] nums = converter.toStrings();
			String value = product(nums);
			ret = value;

		} catch (FunctionException e) {
			ret = new ErrorValue(e.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	/**
	 * The method is static and synchronized, so calls lock on the IMPRODUCT class and run one at a
	 * time. An empty array makes nums[0] throw, which calculate logs and turns into error code 2.
	 */
	private static synchronized String product(String[] nums) throws FunctionException {

		double real = 0;
		double imag = 0;
		ComplexNumber cnSum = null;
		
		try {

			cnSum = ComplexNumber.parse(nums[0]);

			for (int i = 1; i < nums.length; i++) {
				// Empty strings after the first entry are skipped, so blank inputs leave the
				// product unchanged. A mismatched suffix throws error code 5 and discards the
				// partial product.
				if (!nums[i].equals("")) {
					ComplexNumber cn = ComplexNumber.parse(nums[i]);

					// the two's suffix must be same
					if (cnSum.suffix != cn.suffix)
						throw new FunctionException((byte) 5);
					// make result
					real = cnSum.real * cn.real - cnSum.imag * cn.imag;
					imag = cnSum.real * cn.imag + cnSum.imag * cn.real;
					cnSum.real = real;
					cnSum.imag = imag;
				}
			}
		}catch(FunctionException e) {
			throw e; 
		}

		return cnSum.format();
	}
}
