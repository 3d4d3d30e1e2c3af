package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextBullet Class {Bullet}: none (buNone), auto-numbered (buAutoNum), a character (buChar) or a picture (buBlip).
 */
public class DrawingMLEGTextBullet extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
