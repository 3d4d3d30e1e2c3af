package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_OfficeArtExtensionList: an element's extension list.
 *
 * ELEMENT NAME : a:extLst
 */
public class DrawingMLCTOfficeArtExtensionList extends DrawingMLObject {
	public DrawingMLEGOfficeArtExtensionList _EG_OfficeArtExtensionList = null;
}
