package com.tf.cvchart.doc.rec;

import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * The fill effect of a chart element (BIFF GelFrame): the drawing shape whose fill properties it
 * carries.
 */
public class FillEffectFormat extends ZenrefenStub {

	public IShape shape;

	public FillEffectFormat() {}

	public FillEffectFormat(IShape shape) {
		this.shape = shape;
	}

	public IShape getShape() {
		return shape;
	}

	@Override
	public Object clone() {
		return new FillEffectFormat(shape == null ? null : shape.copy());
	}
}
