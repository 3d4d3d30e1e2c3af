/*
 * Supplies the x and y coordinates of an adjustable point for export. It either delegates to a
 * point that already exists in the DrawingML model, or it turns a raw argument point into an
 * adjust coordinate through a geometry builder.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PresetGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.vml.ArgumentPoint;

/**
 * <b>CT_AdjPoint2D (Adjustable Point)</b>
 * <p>
 * @see DrawingMLCTAdjPoint2D
 */
public class DrawingMLExportCTAdjPoint2D extends DrawingMLCTAdjPoint2D {
	private ArgumentPoint coord = null;
	private PresetGeometryBuilder customGeomGen = null;
	/**
	 * When this wrapped point is set, both getters read from it and ignore coord and
	 * customGeomGen. Same-package wrappers such as the connection site assign it directly.
	 */
	DrawingMLCTAdjPoint2D adjPoint2D = null;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_AdjPoint2D instance.
	 * @param context the export context
	 */
	public DrawingMLExportCTAdjPoint2D(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final DrawingMLSTAdjCoordinate getX() {
		// With no wrapped point, both coord and customGeomGen must be non-null here, or the call
		// throws NullPointerException.
		return adjPoint2D != null ? adjPoint2D.getX() : customGeomGen.generateAdjCoord(coord.x);
	}

	@Override
	public final DrawingMLSTAdjCoordinate getY() {
		return adjPoint2D != null ? adjPoint2D.getY() : customGeomGen.generateAdjCoord(coord.y);
	}
}
