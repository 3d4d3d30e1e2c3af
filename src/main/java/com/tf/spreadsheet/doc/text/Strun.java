/*
 * Native text run that pairs a start position with a font index; create$ builds one, and the
 * getters read the values back.
 */
package com.tf.spreadsheet.doc.text;

import zenrefen.jni.ZenrefenStub;

public class Strun extends ZenrefenStub {
	protected Strun () {}
	
	public native static Strun create$(short runStart, short fontIndex);
	
	public native short getRunStart();
	public native short getFontIndex();
}
