package com.tf.spreadsheet.doc.func;

import zenrefen.jni.ZenrefenStub;

public class CVFunctionTable extends ZenrefenStub {
	
	protected CVFunctionTable ()  {}
	
	/**
	 * The function with the number given as type, or with the name when type is negative; null
	 * when there is none.
	 */
	public CVFunctionInfo getFunctionInfo(int type, String name) {
		FunctionInfo info = FunctionRegistry.findInfo(type, name);
		return info == null ? null : new CVFunctionInfo(info);
	}

	/** The sorted names of the listed functions of a category (-1 for all of them). */
	public String[] getFunctionList(int contextId) {
		return FunctionRegistry.getFunctionNames(contextId);
	}

	/** The number of the named function, or -1 when there is none. */
	public int getBasicFunctionNumber(String funcName) {
		FunctionInfo info = FunctionRegistry.findInfo(-1, funcName);
		return info == null ? -1 : Integer.parseInt(info.number);
	}
}
