/*
 * Native static helpers: one reports whether a name needs bracing, and the other returns an int
 * Xti value for a sheet.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.ASheet;

import zenrefen.jni.ZenrefenStub;

public class CVBaseUtility extends ZenrefenStub {
	protected CVBaseUtility() {
	}

	public native static boolean shouldBeBraced(String name);
	
	public native static int getXti(ASheet sheet);
}
