package com.tf.drawing;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * What holds shapes: a slide, a sheet, a chart or a group shape. A shape answers its holder from
 * {@link IShape#getContainer()}; {@link ShapeContext} adds the theme formats of a document.
 */
public interface IShapeContainer {
	/**
	 * Returns a shape by index; the two flags change how the lookup is done.
	 */
	IShape findShape(int index, boolean isTextSelaAlignment, boolean blipFill);
	IShape findShapeById(long shapeID);
	ShapeBounds findRectIndex(Rectangle r);
	ClientTextbox getShapeInfo(IShape shape);
	Color getColor(int index);
	DrawingContext getDrawingContext();
	void removeShape(IShape shape);
	ShapeCollection getShapeCollection();
	SolverContainer getSolver();
	IShape getRootShape();
	long getLongValue();
	int getIntValue();
}
