/*
 * Native bridge that turns an encoded reference-list byte array, plus an error value, into a
 * CVRegion.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CVRegion;

import zenrefen.jni.ZenrefenStub;

public class CVFormulaCalculator extends ZenrefenStub {
	protected CVFormulaCalculator () {}
	
	public native CVRegion calcReferenceListsForCVResion(byte[] referenceLists, int errorVal);
}
