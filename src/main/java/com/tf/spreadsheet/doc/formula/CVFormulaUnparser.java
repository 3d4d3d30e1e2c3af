/*
 * Native bridge that builds a formula string from a book byte, an encoded reference array, a row
 * and a column.
 */
package com.tf.spreadsheet.doc.formula;

import zenrefen.jni.ZenrefenStub;

public class CVFormulaUnparser extends ZenrefenStub {
	public CVFormulaUnparser () {}
	
	public native String unparse(byte book, byte[] callerRef, int row, int col, int result);
}
