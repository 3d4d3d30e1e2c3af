/*
 * Wraps a dash style in a preset line dash export object. Each call to getObject builds a new
 * object and hands it the current dashStyle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;

public class DrawingMLExportEGLineDashProperties extends DrawingMLEGLineDashProperties {

	/**
	 * Null unless something in the package assigns it, and a null is passed straight into the
	 * preset object.
	 */
	Integer dashStyle = null;
	protected PictureBundle context = null;
	
	public DrawingMLExportEGLineDashProperties(PictureBundle context) {
		this.context = context;
	}
	
	@Override
	public final Object getObject() {
		DrawingMLExportCTPresetLineDashProperties pp = new DrawingMLExportCTPresetLineDashProperties(context);
		pp.dashStyle = this.dashStyle; 
		return pp;
	}

}
