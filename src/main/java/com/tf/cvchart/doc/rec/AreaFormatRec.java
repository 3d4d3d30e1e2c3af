/*
 * Read-only view over a native-backed record that exposes an automatic flag, two color indexes and
 * a pattern.
 */
package com.tf.cvchart.doc.rec;

import zenrefen.jni.ZenrefenStub;

public class AreaFormatRec extends ZenrefenStub {
	protected AreaFormatRec() {}

	public native boolean isAutomaticFormat();
	public native short getForeColorIndex();
	public native short getBackColorIndex();
	public native short getPattern();
}
