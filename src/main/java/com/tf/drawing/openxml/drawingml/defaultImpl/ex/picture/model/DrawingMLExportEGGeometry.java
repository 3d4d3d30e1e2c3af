/*
 * Chooses the geometry export object for an AutoShape: either a custom geometry built from the
 * shape's path, or a preset geometry made by the factory in the bundle. setShape must run before
 * getObject, which reads the shape without a null check. The chosen object gets the same shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;

/**
 * Export model for EG_Geometry.
 */
public class DrawingMLExportEGGeometry extends DrawingMLEGGeometry {
	
	public AutoShape shape = null;
	public PictureBundle context = null;
	
	public DrawingMLExportEGGeometry(PictureBundle context) {
		this.context = context;
	}
	
	public void setShape(AutoShape shape) {
		this.shape = shape;
	}

	@Override
	public Object getObject() {
		Object result = null;
		
		// Both tests must pass for the custom branch. For example, type 74 with a null path, or
		// any unlisted type, falls through to a preset geometry.
		int shapeType = shape.getShapeType();
		// shape types written as custom geometry when they carry a path
		if ((shapeType == 0 || shapeType == 100 ||
				shapeType == 74 || shapeType == 8 ||
				shapeType == 999 || shapeType == 19) &&
			shape.getPath() != null) {
			
			DrawingMLExportCTCustomGeometry2D cg = new DrawingMLExportCTCustomGeometry2D(context);
			result = cg;
			cg.setShape(shape);
			
		} else {
			// The preset object comes from the context.picture factory rather than a constructor,
			// so a subclassed factory can supply its own type.
			DrawingMLExportCTPresetGeometry2D preset = context.picture.createCTPresetGeometry2D(context);
			result = preset;
			preset.setShape(shape);
		}
		return result;
	}
}
