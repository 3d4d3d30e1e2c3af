/*
 * Native run font set that returns four font name strings: ascii, hAnsi, cs and fareast.
 */
package com.tf.write.model.struct;

import zenrefen.jni.ZenrefenStub;

public class RFonts extends ZenrefenStub
{
	protected RFonts() {}

	public native String getAscii();

	public native String getHAnsi();

	public native String getCs();

	public native String getFareast();
}
