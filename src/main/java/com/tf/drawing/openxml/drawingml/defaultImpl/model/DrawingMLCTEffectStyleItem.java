package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EffectStyleItem: one theme effect style, its effects and its 3D scene and shape.
 *
 * ELEMENT NAME : a:effectStyle
 */
public class DrawingMLCTEffectStyleItem extends DrawingMLObject {
	public DrawingMLEGEffectProperties _EG_EffectProperties = null;
	public DrawingMLCTScene3D scene3d = null;
	public DrawingMLCTShape3D sp3d = null;
}
