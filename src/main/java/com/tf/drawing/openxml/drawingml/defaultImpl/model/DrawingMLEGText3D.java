package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_Text3D Class {Text 3D}: a 3D shape (sp3d) or flat text (flatTx).
 */
public class DrawingMLEGText3D extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
