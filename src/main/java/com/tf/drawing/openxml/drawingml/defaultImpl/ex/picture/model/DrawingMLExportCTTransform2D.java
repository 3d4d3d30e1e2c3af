/*
 * Supplies a picture's 2D transform from an AutoShape. Offset and extent come from the shape's
 * rectangular bounds, and rotation and flips come from the shape itself. setShape must be called
 * before any getter, because each getter reads the shape field.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import java.awt.Rectangle;

public class DrawingMLExportCTTransform2D extends DrawingMLCTTransform2D {
	
	protected AutoShape shape = null;
	protected PictureBundle context = null;

	/** Constructor */
	public DrawingMLExportCTTransform2D(PictureBundle context){
		this.context = context;
	}
	
	
	/**
     * Set a shape.
     * @param shape shape
     */
	public void setShape(AutoShape shape){
		
		this.shape = shape;
		
	}

	
	@Override
	public DrawingMLCTPoint2D getOff() {
		DrawingMLExportCTPoint2D off = null;
		// A null result means the bounds are not RectangularBounds. Otherwise the point is the
		// rectangle's top-left corner.
		if(getBound(shape)!= null) {
			off = context.picture.createCTPoint2D(context);
			off.setPoint(getBound(shape).getLocation());
		}

		return off;
	}

	@Override
	public DrawingMLCTPositiveSize2D getExt() {
		DrawingMLExportCTPositiveSize2D ext = null;
		if(getBound(shape)!= null) {
			// The size is the rectangle's width and height. Unlike the offset, this object is
			// built directly rather than through the picture factory.
			ext = new DrawingMLExportCTPositiveSize2D(context);
			ext.size = getBound(shape).getSize();
		}
		return ext;
	}

	// Get Bounds
	public Rectangle getBound(AutoShape autoShape){
		Rectangle bound = null;
		if(autoShape.getBounds() instanceof RectangularBounds){
			bound = ((RectangularBounds) autoShape.getBounds()).getRectangle();
		}
		
		return bound;
	}
	
	@Override
	public DrawingMLSTAngle getRot() {
		double rotateDeg = shape.getRotation();
        // Rotation is negated when exactly one axis is flipped. For example, 30 degrees with only
        // flipH gives -30, while flipping both axes keeps 30.
        if(shape.isFlipH() ^ shape.isFlipV()) {
            rotateDeg *= -1;
        }

		DrawingMLSTAngle rotation = new DrawingMLSTAngle();
		rotation.setDegrees(rotateDeg);
		

		return rotation;
	}

	@Override
	public Boolean getFlipH() {
		return shape.isFlipH();
	}

	@Override
	public Boolean getFlipV() {
		return shape.isFlipV();
	}
	
}
