package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextBulletTypeface Class {Bullet Typeface}: follow the text font (buFontTx) or a font (buFont).
 */
public class DrawingMLEGTextBulletTypeface extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
