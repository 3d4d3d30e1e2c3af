/*
 * Picks linear or path shading for a gradient. A path value of -1 gives a linear shade object and
 * any other value gives a path shade object. Both receive the same gradient property and bundle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

/**
 * Export model for EG_ShadeProperties.
 */
public class DrawingMLExportEGShadeProperties extends DrawingMLEGShadeProperties {

	protected PictureBundle context = null;
	/**
	 * Must be set before getObject, which reads its path field without a null check.
	 */
	public GradientProperty gradientProperty = null;
	
	public DrawingMLExportEGShadeProperties(PictureBundle context) {
		this.context = context;
	}

	@Override
	public final Object getObject() {
		Object obj = null;
		if(gradientProperty.path == -1) {
			DrawingMLExportCTLinearShadeProperties cbp = new DrawingMLExportCTLinearShadeProperties(context);
			obj = cbp;
			cbp.gradientProperty = gradientProperty;
			
		} else {		
			DrawingMLExportCTPathShadeProperties cbp = new DrawingMLExportCTPathShadeProperties(context);
			obj = cbp;
			cbp.gradientProperty = gradientProperty;
		}
		return obj;
	}
}
