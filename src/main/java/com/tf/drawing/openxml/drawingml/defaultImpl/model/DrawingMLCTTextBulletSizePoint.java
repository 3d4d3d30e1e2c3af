package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

/**
 * CT_TextBulletSizePoint Class {Bullet Size Points} in hundredths of a point.
 */
public class DrawingMLCTTextBulletSizePoint extends DrawingMLObject {

	//attributes
	public DrawingMLSTTextFontSize val = null;
}
