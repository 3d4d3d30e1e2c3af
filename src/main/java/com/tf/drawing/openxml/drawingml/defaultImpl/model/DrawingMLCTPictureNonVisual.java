/*
 * Pairs a picture's non-visual drawing properties with its non-visual picture properties; both are
 * public fields, null until assigned, and exposed through getters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PictureNonVisual Class
 * {Picture}
 * 
 * 
 *
 */
public class DrawingMLCTPictureNonVisual extends DrawingMLObject {
	
	//elements
	public DrawingMLCTNonVisualDrawingProps cNvPr = null;
	public DrawingMLCTNonVisualPictureProperties cNvPicPr = null;

	/** Constructor */
    public DrawingMLCTPictureNonVisual() {
    }

	public DrawingMLCTNonVisualDrawingProps getCNvPr() {
		return cNvPr;
	}

	public DrawingMLCTNonVisualPictureProperties getCNvPicPr() {
		return cNvPicPr;
	}
}
