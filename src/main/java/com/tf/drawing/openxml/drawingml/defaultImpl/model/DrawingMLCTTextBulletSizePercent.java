package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_TextBulletSizePercent Class {Bullet Size Percent}.
 */
public class DrawingMLCTTextBulletSizePercent extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage val = null;
}
