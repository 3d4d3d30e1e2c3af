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
	/**
	 * Public like the other elements, while spPr is private with no setter, so only this class can
	 * change spPr.
	 */
	public DrawingMLCTBlipFillProperties blipFill = null;
	private DrawingMLCTShapeProperties spPr = null;
	
	//transient element
	public AutoShape shape = null;
	
  	/** Constructor */
    public DrawingMLCTPicture() {
    	// Each picture gets its own AutoShape up front, so shape is never null unless reassigned
    	// through the public field.
    	shape = new AutoShape();
    }
    
	public DrawingMLCTPictureNonVisual getNvPicPr() {
		return nvPicPr;
	}
	
	public DrawingMLCTBlipFillProperties getBlipFill() {
		return blipFill;
	}

	/**
	 * Always null in the code shown, because nothing in this class assigns spPr.
	 */
	public DrawingMLCTShapeProperties getSpPr() {
		return spPr;
	}

}
