package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * <b>CT_Color (Color)</b>
 * 
 * @see DrawingMLCTColor
 */
public class DrawingMLExportCTColor extends DrawingMLCTColor {
	/**
	 * Color and shape are set by same-package callers before getEGColorChoice runs; this class
	 * does not check them.
	 */
	MSOColor color = null;
	IShape shape = null;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_Color instance
	 * @param context the export context
	 */
	public DrawingMLExportCTColor(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	/**
	 * Get an instance of EG_ColorChoice
	 * @return the color choice for this color and shape
	 */
	@Override
	public final DrawingMLEGColorChoice getEGColorChoice() {
		// The color choice comes from context.picture so the concrete color-choice type is decided
		// by the bundle.
		DrawingMLExportEGColorChoice egColorChoice = context.picture.createEGColorChoice(context);
		egColorChoice.setColor(color);
		egColorChoice.setShape(shape);

		return egColorChoice;
	}
}
