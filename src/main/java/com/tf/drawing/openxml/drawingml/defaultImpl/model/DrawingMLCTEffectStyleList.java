package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_EffectStyleList: the theme's styles of this kind in order (DrawingMLCTEffectStyleItem each).
 *
 * ELEMENT NAME : a:effectStyleLst
 */
public class DrawingMLCTEffectStyleList extends DrawingMLObject {
	public ArrayList effectStyles = new ArrayList();
}
