package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * CT_GroupTransform2D Class
 * {Group Transform}: the group's offset and extent and those of its child coordinate space.
 */
public class DrawingMLCTGroupTransform2D extends DrawingMLObject {

	//elements
	public DrawingMLCTPoint2D off = null;
	public DrawingMLCTPositiveSize2D ext = null;
	public DrawingMLCTPoint2D chOff = null;
	public DrawingMLCTPositiveSize2D chExt = null;

	//attributes
	public DrawingMLSTAngle rot = null;
	public Boolean flipH = null;
	public Boolean flipV = null;
}
