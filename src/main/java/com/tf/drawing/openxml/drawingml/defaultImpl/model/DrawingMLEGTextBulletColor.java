package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextBulletColor Class {Bullet Color}: follow the text (buClrTx) or a color (buClr).
 */
public class DrawingMLEGTextBulletColor extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
