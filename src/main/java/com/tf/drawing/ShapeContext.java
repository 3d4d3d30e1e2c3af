/*
 * Lets shape code find shapes by index, ID or rectangle, read colors and text box info, and reach
 * the drawing context, shape collection, rule solver and root shape.
 */
package com.tf.drawing;

import java.awt.Color;
import java.awt.Rectangle;

public interface ShapeContext extends IShapeContainer {
	IShape findShape(int index, boolean isTextSelaAlignment,  boolean blipFill);
	IShape findShapeById( long shapeID );
	ShapeBounds findRectIndex(Rectangle r);
	ClientTextbox getShapeInfo(IShape shape);
	Color getColor( int index );
	DrawingContext getDrawingContext();
	void removeShape(IShape shape);
	ShapeCollection getShapeCollection();
	SolverContainer getSolver();
	IShape getRootShape();
	
	long getLongValue();
	int getIntValue();
	com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext getImFormat();
}
