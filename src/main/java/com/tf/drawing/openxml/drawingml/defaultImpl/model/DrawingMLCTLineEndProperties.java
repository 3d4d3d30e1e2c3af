package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Line End Properties) <br>
 * This element specifies a line ending decoration to be placed at the end of a line.<br>
 *  <br>
 * ELEMENT NAME : a:headEnd, a:tailEnd
 */
public class DrawingMLCTLineEndProperties extends DrawingMLObject {

	// String Attribute

	/** 
	 * Specifies the line end decoration type.<br>
	 *  (triangle, stealth, diamond, oval, arrow, none)
	 */
	// default : none
	public String type = null;

	/**
	 * Specifies the line end width which can be defined relative to the original<br>
	 *  line width. (sm, lg, med)
	 */
	// default : med
	public String w = null;

	/**
	 * Specifies the line end length which can be defined relative to the original<br>
	 *  line width.
	 */
	// default : med
	public String len = null;

	/**
	 * @return the type
	 */
	public String getType() {
		// Null means the attribute was absent; the documented default of none is not applied here.
		return type;
	}

	/**
	 * @return the w
	 */
	public String getW() {
		// Null rather than med when absent.
		return w;
	}

	/**
	 * @return the len
	 */
	public String getLen() {
		// Null rather than med when absent.
		return len;
	}
}
