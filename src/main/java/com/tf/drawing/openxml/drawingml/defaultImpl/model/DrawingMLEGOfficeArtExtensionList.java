package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * EG_OfficeArtExtensionList: the extensions (a:ext) of an element, kept in order.
 */
public class DrawingMLEGOfficeArtExtensionList extends DrawingMLObject {
	public ArrayList exts = new ArrayList();
}
