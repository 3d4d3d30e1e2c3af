package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EffectStyleItem: one theme effect style, its effects.
 *
 * ELEMENT NAME : a:effectStyle
 */
public class DrawingMLCTEffectStyleItem extends DrawingMLObject {
	public DrawingMLEGEffectProperties _EG_EffectProperties = null;
}
