package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletStartAtNum;

/**
 * CT_TextAutonumberBullet Class {Auto-Numbered Bullet}: the numbering scheme and start number.
 */
public class DrawingMLCTTextAutonumberBullet extends DrawingMLObject {

	//attributes
	public String type = null;
	public DrawingMLSTTextBulletStartAtNum startAt = null;
}
