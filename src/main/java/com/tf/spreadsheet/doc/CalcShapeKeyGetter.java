package com.tf.spreadsheet.doc;

import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

public class CalcShapeKeyGetter extends ZenrefenStub {

	/**
	 * Protected constructor keeps this a static-only helper; both methods return shape keys.
	 */
	protected CalcShapeKeyGetter() {}

	/**
	 * img의 dimension을 가져오기 위한 key.
	 * @return
	 */
	public native static IShape.Key getRotatedBounds();

	/**
	 * img의 dimension을 가져오기 위한 key.
	 * @return
	 */
	public native static IShape.Key getGroupBounds();
}
