/*
 * Groups a picture's non-visual properties, blip fill and shape properties as public fields,
 * alongside an AutoShape kept for runtime use.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

/**
 * CT_Picture Class
 * {Picture}
 * 
 * 
 *
 */
public class DrawingMLCTPicture extends DrawingMLObject {
	//elements
	public DrawingMLCTPictureNonVisual nvPicPr = null;
	public DrawingMLCTBlipFillProperties blipFill = null;
	public DrawingMLCTShapeProperties spPr = null;
	
	//transient element
	public AutoShape shape = null;
	
  	/** Constructor */
    public DrawingMLCTPicture() {
    	// The shape is created up front, so it is non-null on a new picture; the other fields stay
    	// null until assigned.
    	shape = new AutoShape();
    }
    
	public DrawingMLCTPictureNonVisual getNvPicPr() {
		return nvPicPr;
	}
	
	public DrawingMLCTBlipFillProperties getBlipFill() {
		return blipFill;
	}

	public DrawingMLCTShapeProperties getSpPr() {
		return spPr;
	}

}
