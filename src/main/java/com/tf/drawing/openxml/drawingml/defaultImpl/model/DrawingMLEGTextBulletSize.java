package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextBulletSize Class {Bullet Size}: follow the text (buSzTx), a percent (buSzPct) or points (buSzPts).
 */
public class DrawingMLEGTextBulletSize extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
