package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_LineStyleList: the theme's styles of this kind in order (DrawingMLCTLineProperties each).
 *
 * ELEMENT NAME : a:lnStyleLst
 */
public class DrawingMLCTLineStyleList extends DrawingMLObject {
	public ArrayList lns = new ArrayList();
}
