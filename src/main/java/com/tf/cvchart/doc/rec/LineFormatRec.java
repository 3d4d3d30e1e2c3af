/*
 * Read-only view over a native-backed line record: an automatic flag, plus pattern, weight and
 * color index as shorts.
 */
package com.tf.cvchart.doc.rec;

import zenrefen.jni.ZenrefenStub;

public class LineFormatRec extends ZenrefenStub {
	protected LineFormatRec() {}

	public native boolean isLineAuto();
	public native short getLinePattern();
	public native short getLineWeight();
	public native short getLineColorIndex();
}
