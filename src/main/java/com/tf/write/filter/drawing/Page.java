/*
 * Native-backed drawing container for one page. It creates shapes from a type, a visibility flag
 * and a shallow-copy flag, finds them by long id and lists them, keeps a last shape ID, and
 * returns its background and owning group container.
 */
package com.tf.write.filter.drawing;

import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;

import zenrefen.jni.ZenrefenStub;

public class Page extends ZenrefenStub implements IDrawingContainer {

	/**
	 * Prohibit initialize constructor.
	 */
	protected Page() {
	}

	public native int getLastShapeID();

	public native long increaseLastShapeID();

	/**
	 * Create shape with type, visibility and linking as parameter. 
	 */
	public native IShape create(int type, boolean visible, boolean isShallowCopy);

	public native IShape findShape(long id);

	public native IShapeList getShapeList();

	/**
	 * The background comes from its own accessor rather than through getShapeList.
	 */
	public native IShape getBackground();

	public native IDrawingGroupContainer getDrawingGroupContainer();

}
