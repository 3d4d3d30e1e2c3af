package com.tf.spreadsheet.doc.func;

import zenrefen.jni.ZenrefenStub;

/**
 * TYPE_BASIC, TYPE_STANDARD and TYPE_EXTENDED are the type codes that
 * CVFunctionTable.getFunctionInfo expects.
 */
public class CVFunctionInfo extends ZenrefenStub {
    public final static byte TYPE_BASIC = 0;
    public final static byte TYPE_STANDARD = 1;
    public final static byte TYPE_EXTENDED = 2;

    protected CVFunctionInfo () {}

	public native String getDefaultName();
	public native String getName();
	
	/**
	 * The minimum is a byte and the maximum a short, so the maximum can go past 127.
	 */
	public native byte getMin();
	public native short getMax();
	public native String getOrder();
}
