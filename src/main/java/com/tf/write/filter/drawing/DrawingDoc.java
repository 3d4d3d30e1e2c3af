/*
 * Native-backed drawing group container: getDrawingContainer returns a container by int index,
 * getBlipStore returns its blip store, and findShape looks up a shape by long id.
 */
package com.tf.write.filter.drawing;

import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

public class DrawingDoc extends ZenrefenStub implements IDrawingGroupContainer {

	/**
	 * Prohibit initialize constructor.
	 */
	protected DrawingDoc() {
	}

	public native IDrawingContainer getDrawingContainer(int idx);

	public native IBlipStore getBlipStore();

	public native IShape findShape(long id);

}
