package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * (Connection Site)
 * 
 * ELEMENT NAME : a:cxn
 */
public class DrawingMLCTConnectionSite extends DrawingMLObject {

	/**
	 * The point on a shape's bounding box where a connector can attach to the shape.<br>
	 *  <br>
	 * This location is represented by the coordinate for the connector point within a drawingml generated<br>
	 *  coordinate system. For viewer accuracy the parent CT_CustomGeometry2D's rectangle should always be<br>
	 *  the same size as the shape's bounding box.
	 */
	public DrawingMLCTAdjPoint2D pos = null;
	
	/** Connection Site Angle */
	public DrawingMLSTAdjAngle ang = null;

	/**
	 * @return the pos
	 */
	public DrawingMLCTAdjPoint2D getPos() {
		// Null when the site has no position.
		return pos;
	}

	/**
	 * @return the ang
	 */
	public DrawingMLSTAdjAngle getAng() {
		return ang;
	}
}
