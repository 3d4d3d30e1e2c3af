/*
 * Exports a picture fill by handing its BlipFormat, FillFormat and shape to child wrappers.
 * getBlip and getEGFillModeProperties each build a new wrapper that shares these same objects, so
 * a change made through one is seen by the others. getSrcRect adds a crop rectangle only when the
 * ratio bounds differ from the full image.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;

/**
 * <b>CT_BlipFillProperties (Picture Fill)</b>
 * <br>
 * This generator will ignore dpi.
 * @see DrawingMLCTBlipFillProperties
 */
public class DrawingMLExportCTBlipFillProperties extends DrawingMLCTBlipFillProperties {
	/**
	 * Both formats start as empty defaults, so the child wrappers never receive null unless a
	 * builder assigns null.
	 */
	BlipFormat blipFormat = new BlipFormat();
	FillFormat fillFormat = new FillFormat();
	IShape shape = null;

	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	public DrawingMLExportCTBlipFillProperties(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final DrawingMLCTBlip getBlip() {
		DrawingMLExportCTBlip blip = new DrawingMLExportCTBlip(context);
		blip.blipFormat = blipFormat;
		blip.fillFormat = fillFormat;
		blip.shape = shape;

		return blip;
	}

	@Override
	public final DrawingMLCTRelativeRect getSrcRect() {
		if (this.blipFormat.isDefined_ObjectProperty(BlipFormat.RATIO_BOUNDS_KEY)) {
			RatioBounds ratioBounds = blipFormat.getRatioBounds();

			// Bounds of 0, 0, 1, 1 cover the whole image and yield no rectangle. Left 0.1 with the
			// other three unchanged yields a rectangle.
			if (ratioBounds.left != 0 || ratioBounds.top != 0 || ratioBounds.right != 1 || ratioBounds.bottom != 1) {
				DrawingMLExportCTRelativeRect ctRelativeRect = new DrawingMLExportCTRelativeRect(context);
				ctRelativeRect.bound = this.blipFormat.getRatioBounds();
				return ctRelativeRect;
			}
		}

		return null;
	}

	@Override
	public final DrawingMLEGFillModeProperties getEGFillModeProperties() {
		DrawingMLExportEGFillModeProperties egFillModeProperties = new DrawingMLExportEGFillModeProperties(context);
		egFillModeProperties.fillFormat = fillFormat;

		return egFillModeProperties;
	}

	@Override
	public final Boolean getRotWithShape() {
		// Returns null rather than false when the flag was never defined.
		return this.blipFormat.isDefined_BooleanProperty(BlipFormat.ROTATE_WITH_SHAPE_KEY) ? Boolean.valueOf(this.blipFormat.getBooleanProperty(BlipFormat.ROTATE_WITH_SHAPE_KEY)) : null;
	}
}
