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

    /** The function of the function list that this describes. */
    private FunctionInfo info;

    protected CVFunctionInfo () {}

    CVFunctionInfo(FunctionInfo info) {
        this.info = info;
    }

	/** The English name, as the file formats store it. */
	public String getDefaultName() {
		return info.englishName;
	}

	/** The name shown to the user. */
	public String getName() {
		return info.getDisplayName();
	}
	
	/**
	 * The minimum is a byte and the maximum a short, so the maximum can go past 127.
	 */
	public byte getMin() {
		return (byte) info.argMin;
	}

	public short getMax() {
		return (short) info.getArgMax();
	}

	/** The function's number. */
	public String getOrder() {
		return info.number;
	}
}
