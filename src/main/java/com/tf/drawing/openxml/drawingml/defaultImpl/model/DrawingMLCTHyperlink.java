package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Hyperlink Class
 * {Hyperlink}: hlinkClick, hlinkHover.
 */
public class DrawingMLCTHyperlink extends DrawingMLObject {

	//attributes
	/** The relationship id (r:id) of the target. */
	public String id = null;
	public String invalidUrl = null;
	public String action = null;
	public String tgtFrame = null;
	public String tooltip = null;
	public Boolean history = null;
	public Boolean highlightClick = null;
	public Boolean endSnd = null;
}
