package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextCharBullet Class {Character Bullet}: the bullet character.
 */
public class DrawingMLCTTextCharBullet extends DrawingMLObject {

	//attributes
	public String _char = null;
}
