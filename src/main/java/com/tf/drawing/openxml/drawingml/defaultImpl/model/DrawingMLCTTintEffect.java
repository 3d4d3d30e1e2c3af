/*
 * Holds a tint effect's hue angle and amount; both start null, so null means that value was not
 * given.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_TintEffect Class {Tint Effect}: hue and amount.
 */
public class DrawingMLCTTintEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedAngle hue = null;
	public DrawingMLSTFixedPercentage amt = null;
}
