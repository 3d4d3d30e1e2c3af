/*
 * Adds a list of complex numbers given as text. calculate has a StringArgsConverter flatten the
 * arguments into a string array. sum parses the first entry as the running total, adds each later
 * non-empty entry whose suffix matches, and formats the result. A FunctionException becomes an
 * ErrorValue with its code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.StringArgsConverter;

public class IMSUM extends AbstractFunction {

	// Argument types & parameter types
	private static final int[] argTypes = new int[] { 6 };

	public IMSUM() {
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
		try{
			// create analyzing helper
			StringArgsConverter converter = getBaseInfo(document);
			converter.setValues(rowIndex, param, 0, 512);

			// call IMSUM
			String[] nums = converter.toStrings();
			String value = sum(nums);
			ret = value;
			
		}catch (FunctionException e) {
			ret = new ErrorValue(e.m_error);
		}catch (Throwable t) {
			TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	private static String sum(String[] nums) throws FunctionException {
		ComplexNumber cnSum = null;

		try{
			// The first entry is parsed even if it is empty, while later empty strings are
			// skipped. An empty array makes nums[0] throw, which calculate logs as error code 2.
			cnSum = ComplexNumber.parse(nums[0]);
			for (int i = 1; i < nums.length; i++) {
				if (!nums[i].equals("")) {
					ComplexNumber cn = ComplexNumber.parse(nums[i]);
					// the two's suffix must be same
					if (cnSum.suffix != cn.suffix)
						throw new FunctionException((byte) 5);
					// make result
					cnSum.real += cn.real;
					cnSum.imag += cn.imag;
				}
			}
		}catch(FunctionException e) {
			throw e;
        }
		return cnSum.format();
	}
}
