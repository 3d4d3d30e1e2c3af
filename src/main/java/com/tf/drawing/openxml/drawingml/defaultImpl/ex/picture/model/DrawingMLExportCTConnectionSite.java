/*
 * Re-exposes a connection site that already exists in the DrawingML model. getAng returns the
 * wrapped site's angle unchanged, and getPos wraps its position in an export point that delegates
 * x and y to it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * <b>CT_ConnectionSite (Connection Site)</b>
 * 
 * @see DrawingMLCTConnectionSite
 */
public class DrawingMLExportCTConnectionSite extends DrawingMLCTConnectionSite {
	/**
	 * Must be set before either getter runs, since both read it without a null check.
	 */
	DrawingMLCTConnectionSite connectionSite = null;

	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a CT_ConnectionSite instance
	 * @param context the export context
	 */
	public DrawingMLExportCTConnectionSite(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final DrawingMLCTAdjPoint2D getPos() {
		// A new point wrapper is built on each call.
		DrawingMLExportCTAdjPoint2D ctAdjPoint2D = new DrawingMLExportCTAdjPoint2D(context);
		ctAdjPoint2D.adjPoint2D = this.connectionSite.getPos();

		return ctAdjPoint2D;
	}

	@Override
	public final DrawingMLSTAdjAngle getAng() {
		return this.connectionSite.getAng();
	}
}
