package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.util.ArrayList;

/**
 * CT_HslColor: a color by hue, saturation and luminance, with its transforms.
 *
 * ELEMENT NAME : a:hslClr
 */
public class DrawingMLCTHslColor extends DrawingMLObject {
	//_EG_ColorTransform=DrawingMLEGColorTransform
	public ArrayList _EG_ColorTransforms = new ArrayList();
	public DrawingMLSTPositiveFixedAngle hue = null;
	public DrawingMLSTPercentage sat = null;
	public DrawingMLSTPercentage lum = null;
}
