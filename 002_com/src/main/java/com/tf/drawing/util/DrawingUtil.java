package com.tf.drawing.util;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RatioBounds;
import com.seltatec.io.RoBinary;

/**
 * Static drawing helpers whose bodies are native. The protected constructor stops direct
 * instantiation.
 */
public class DrawingUtil extends zenrefen.jni.ZenrefenStub {
	protected DrawingUtil() {} // cannot be instantiated.
	/**
	 * Builds ratio bounds from two rectangles. The argument order matters.
	 */
	public static native RatioBounds createRatioBounds(java.awt.geom.Rectangle2D p0, java.awt.geom.Rectangle2D p1);
	public static native IShape getTopLevelShape(IShape p0);
	/**
	 * Assigns the shape an ID that is new within the given container.
	 */
	public static native void giveNewID(IDrawingContainer p0, IShape p1);
	public static native GroupShape insert(IDrawingContainer p0, java.lang.String p1, float p2);
	/**
	 * The int selects the auto shape type to insert at the given size.
	 */
	public static native IShape insertAutoShape(IDrawingContainer p0, java.awt.Dimension p1, int p2);
	/**
	 * Inserts the picture bytes into the container with the given client bounds and returns the
	 * new shape.
	 */
	public static native IShape insertPicture(IDrawingContainer p0, RoBinary p1, IClientBounds p2, int[] p3);
	public static native IShape insertScribble(IDrawingContainer p0, java.lang.String p1, IClientBounds p2, float p3);
	/**
	 * Returns a list of the shapes created from the string.
	 */
	public static native IShapeList insertShapesOfNotePad(IDrawingContainer p0, java.lang.String p1);
	public static native IShape insertTextBox(IDrawingContainer p0);
	public static native IShape insertTextBox(IDrawingContainer p0, boolean p1);
	public static native boolean isFillFormatDefined(IShape p0);
	public static native boolean isReflectioned(IShape p0);
}
