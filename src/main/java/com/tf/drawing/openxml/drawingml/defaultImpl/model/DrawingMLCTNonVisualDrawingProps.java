package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * (Non-Visual Drawing Properties)<p>
 * This element specifies non-visual canvas properties.<br> 
 * This allows for additional information that does not affect the appearance of the picture to be stored.<br>
 * <br>
 * ELEMENT NAME : a:cNvPr, pic:cNvPr
 */
public class DrawingMLCTNonVisualDrawingProps extends DrawingMLObject {

	/** Hyperlink on Click */
	public DrawingMLCTHyperlink hlinkClick = null;
	
	/** Hyperlink on Hover */
	public DrawingMLCTHyperlink hlinkHover = null;
	
	/** Office Art Extension List  */
	public DrawingMLCTOfficeArtExtensionList extLst = null;
	
	/** 
	 * Specifies the a non-visual canvas drawing element identifier.<br>
	 * It is unique throughout a DrawingML part. <br> 
	 * Range : 1 ~ 2147483648
	 */
	// REQUIRED
	public DrawingMLSTDrawingElementId id = null;
	
	/** Specifies the name of the drawing element. */
	// REQUIRED
	public String name = null;
	
	/** 
	 * Specifies the alternative text for an image / drawing to display.<br>
	 * The text potentially could describe the image for API audiance.
	 */
	public String descr = null;
	
	/** 
	 * Specifies a flag indicating if the particular shape with which this<br> 
	 *  non-visual drawing is associated is to be hidden.
	 */
	public Boolean hidden = null;

	/**
	 * @return the id
	 */
	public DrawingMLSTDrawingElementId getId() {
		// Required by the comment above, yet it stays null until it is assigned; callers must
		// handle null.
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the descr
	 */
	public String getDescr() {
		return descr;
	}

	/**
	 * @return the hidden
	 */
	public Boolean getHidden() {
		// Boxed; null means unspecified, not false.
		return hidden;
	}

	
}
