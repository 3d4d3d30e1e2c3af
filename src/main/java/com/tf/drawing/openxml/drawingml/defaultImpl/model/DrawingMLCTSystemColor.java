package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_SystemColor: a system color by name ("windowText", "window", ...), with its transforms.
 *
 * ELEMENT NAME : a:sysClr
 */
public class DrawingMLCTSystemColor extends DrawingMLObject {
	//_EG_ColorTransform=DrawingMLEGColorTransform
	public ArrayList _EG_ColorTransforms = new ArrayList();
	public String val = null;
	/** The color last computed for the system color. */
	public com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3 lastClr = null;
}
