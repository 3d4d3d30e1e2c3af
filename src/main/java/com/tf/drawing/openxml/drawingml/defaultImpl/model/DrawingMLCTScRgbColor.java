package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.util.ArrayList;

/**
 * CT_ScRgbColor: a color by its linear red, green and blue parts, with its transforms.
 *
 * ELEMENT NAME : a:scrgbClr
 */
public class DrawingMLCTScRgbColor extends DrawingMLObject {
	//_EG_ColorTransform=DrawingMLEGColorTransform
	public ArrayList _EG_ColorTransforms = new ArrayList();
	public DrawingMLSTPercentage r = null;
	public DrawingMLSTPercentage g = null;
	public DrawingMLSTPercentage b = null;
}
