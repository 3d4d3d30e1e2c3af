/*
 * Saves a CVBook to a file path through one static native method, returning a boolean and possibly
 * throwing IOException.
 */
package com.tf.calc.filter;

import com.tf.cvcalc.doc.CVBook;

import zenrefen.jni.ZenrefenStub;

import java.io.IOException;

public class CalcAndroidDocumentExporter extends ZenrefenStub {
	
    protected CalcAndroidDocumentExporter() { }

	public static native boolean doSave(CVBook book, int type, String filePath) throws RuntimeException, IOException;

}
