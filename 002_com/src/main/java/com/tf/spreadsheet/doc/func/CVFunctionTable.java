package com.tf.spreadsheet.doc.func;

import zenrefen.jni.ZenrefenStub;

public class CVFunctionTable extends ZenrefenStub {
	
	protected CVFunctionTable ()  {}
	
	/**
	 * The type argument is one of the CVFunctionInfo TYPE_ constants.
	 */
	public native CVFunctionInfo getFunctionInfo(int type, String name);
	public native String[] getFunctionList(int contextId);
	public native int getBasicFunctionNumber(String funcName);
}
