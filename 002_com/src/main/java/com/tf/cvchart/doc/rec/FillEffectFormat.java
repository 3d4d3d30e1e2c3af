package com.tf.cvchart.doc.rec;

import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * Java-side handle that only exposes the shape behind a chart fill effect through native code.
 */
public class FillEffectFormat extends ZenrefenStub {
	protected FillEffectFormat() {}

	public native IShape getShape();
}
