package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Non-VIsual Picture Properties) <br>
 * This element specifies the non-visual properties for a picture within a picture<br>
 *  canvas. <br>
 *  <br>
 *  Since this is a picture, these properties specify such items as an associated<br>
 *  video or sound file and restrictions that have been placed on the picture to<br>
 *  disallow actions taken on it. <br>
 *  <br>
 * ELEMENT NAME : pic:nvPicPr
 */
public class DrawingMLCTNonVisualPictureProperties extends DrawingMLObject {

	/**
	 * Null when no picture locking was given.
	 */
	public DrawingMLCTPictureLocking picLocks = null;
	
	public DrawingMLCTOfficeArtExtensionList extLst = null;

	/**
	 * Boxed with no getter here; it is read directly as a field.
	 */
	public Boolean preferRelativeResize = null;

	/**
	 * @return the picLocks
	 */
	public DrawingMLCTPictureLocking getPicLocks() {
		return picLocks;
	}
}
