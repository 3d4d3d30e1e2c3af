package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_FillStyleList: the theme's styles of this kind in order (DrawingMLEGFillProperties each).
 *
 * ELEMENT NAME : a:fillStyleLst
 */
public class DrawingMLCTFillStyleList extends DrawingMLObject {
	public ArrayList _EG_FillPropertiess = new ArrayList();
}
