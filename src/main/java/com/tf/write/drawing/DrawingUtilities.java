package com.tf.write.drawing;

import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.write.model.Story;

import java.awt.Rectangle;

import zenrefen.jni.ZenrefenStub;

/**
 * The engine's shape geometry in a document: bounds in twips, the net bounds of an auto shape's
 * outline, the extent its effects draw beyond the bounds, and the drawing container of a story's
 * run.
 */
public class DrawingUtilities extends ZenrefenStub {

	protected DrawingUtilities() {
	}

	public static native Rectangle getBounds(IShape shape);

	public static native Rectangle getAutoShapeNetBounds(IShape shape);

	public static native Rectangle getEffectExtent(IShape shape);

	/** Works out again how far the shape's line, shadow and effects reach beyond its bounds. */
	public static native void createEfffectExtent(IShape shape);

	public static native IDrawingContainer getDrawingContainer(Story.Element run);
}
