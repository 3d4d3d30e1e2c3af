/*
 * Wraps a plain degree value and hands it out as a DrawingML angle, building a new angle object on
 * every call to getVal.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * <b>CT_Angle (Angle)</b>
 * 
 * @see DrawingMLCTAngle
 */
public class DrawingMLExportCTAngle extends DrawingMLCTAngle {
	/**
	 * Angle in degrees. It is package-private so same-package builders can set it directly, and it
	 * stays 0.0 until they do.
	 */
	double degree;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_Angle instance
	 * @param context the export context
	 */
	public DrawingMLExportCTAngle(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final DrawingMLSTAngle getVal() {
		// Because each call returns a new object, callers can change the returned angle without
		// touching this wrapper's degree.
		DrawingMLSTAngle angle = new DrawingMLSTAngle();
		angle.setDegrees(degree);
		return angle;
	}
}
