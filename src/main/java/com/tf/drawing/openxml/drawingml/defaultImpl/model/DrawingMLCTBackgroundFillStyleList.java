package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_BackgroundFillStyleList: the theme's styles of this kind in order (DrawingMLEGFillProperties each).
 *
 * ELEMENT NAME : a:bgFillStyleLst
 */
public class DrawingMLCTBackgroundFillStyleList extends DrawingMLObject {
	public ArrayList _EG_FillPropertiess = new ArrayList();
}
