package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBlipBullet Class {Picture Bullet}: the bullet picture.
 */
public class DrawingMLCTTextBlipBullet extends DrawingMLObject {

	//elements
	public DrawingMLCTBlip blip = null;
}
