package com.tf.calc.doc.formula;

/**
 * This class is a util class for formula.
 *
 */
public final class FormulaUtil {

	/**
	 * Checks whether the token array is longer than 3 bytes and its byte at index 2 is 1.
	 * @return true - yes, false - no
	 */
	public final static boolean isSharedFormula(byte[] ptgArray) {

		return ptgArray != null
			&& ptgArray.length > 3
			&& ptgArray[2] == 1;
	}
}
