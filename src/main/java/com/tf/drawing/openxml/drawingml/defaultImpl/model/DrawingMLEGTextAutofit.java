package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextAutofit Class {Text Autofit}: noAutofit, normAutofit or spAutofit.
 */
public class DrawingMLEGTextAutofit extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
