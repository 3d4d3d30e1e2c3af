/*
 * Maps an integer line join type to a bevel, miter or round join model object. getObject makes a
 * new object on each call, which the caller writes out.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;

/**
 * Export model for EG_LineJoinProperties.
 */
public class DrawingMLExportEGLineJoinProperties extends DrawingMLEGLineJoinProperties {
	
	/**
	 * Package-visible, and a Java int field starts at 0, so an unset join type exports as a bevel.
	 */
	int lineJoinType;
	protected PictureBundle context = null;
	
	public DrawingMLExportEGLineJoinProperties(PictureBundle context) {
		this.context = context;
	}

	@Override
	public final Object getObject() {
		Object result = null;
		
		// 0: bevel, 1: miter, 2: round
		switch (lineJoinType) {
		case 0:
			result = new DrawingMLCTLineJoinBevel();
			break;
		case 1:
			result = new DrawingMLCTLineJoinMiterProperties();
			break;
		case 2:
			result = new DrawingMLCTLineJoinRound();
			break;
		}
		
		return result;
	}
}
