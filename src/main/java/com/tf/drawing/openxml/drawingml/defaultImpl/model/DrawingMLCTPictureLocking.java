package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PictureLocking Class
 * {Picture Locks}: what a user may not change of a picture; a null lock is not given.
 */
public class DrawingMLCTPictureLocking extends DrawingMLObject {

	//attributes
	public Boolean noGrp = null;
	public Boolean noSelect = null;
	public Boolean noRot = null;
	public Boolean noChangeAspect = null;
	public Boolean noMove = null;
	public Boolean noResize = null;
	public Boolean noEditPoints = null;
	public Boolean noAdjustHandles = null;
	public Boolean noChangeArrowheads = null;
	public Boolean noChangeShapeType = null;
	public Boolean noCrop = null;
}
