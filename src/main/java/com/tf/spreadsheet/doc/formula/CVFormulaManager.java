/*
 * Native accessor for the three formula helpers (calculator, generator and unparser); each getter
 * is implemented in native code.
 */
package com.tf.spreadsheet.doc.formula;

import zenrefen.jni.ZenrefenStub;

public class CVFormulaManager extends ZenrefenStub {
	protected CVFormulaManager () {}
	
	public native CVFormulaCalculator getFormulaCalculator();
	public native CVFormulaGenerator getFormulaGenerator();
	public native CVFormulaUnparser getFormulaUnparser();
}
