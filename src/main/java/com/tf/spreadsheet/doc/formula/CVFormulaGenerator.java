/*
 * Native bridge that parses a formula string for a sheet index, in A1 or R1C1 notation, into an
 * encoded byte array.
 */
package com.tf.spreadsheet.doc.formula;

import zenrefen.jni.ZenrefenStub;

public class CVFormulaGenerator extends ZenrefenStub {
	protected CVFormulaGenerator () {}
	
	public native byte[] generateReferenceLists(String formula, int sheetIndex, boolean isR1c1) throws RuntimeException, FormulaException;
}
