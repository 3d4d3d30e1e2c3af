/*
 * Chooses the colour element for the Show export. Scheme-type colours become a scheme colour
 * export object holding the same colour; all others fall back to the inherited choice. The color
 * field must be set before getObject, which reads its type without a null check.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;

/**
 * Show-specific export model for EG_ColorChoice.
 */
public class ShowDrawingMLExportEGColorChoice extends DrawingMLExportEGColorChoice {

	public ShowDrawingMLExportEGColorChoice(PictureBundle context) {
		super(context);
	}

	@Override
	public final Object getObject() {
		Object result = null;

		// 8: scheme color
		if (color.type == 8) {
			DrawingMLExportCTSchemeColor scheme = new DrawingMLExportCTSchemeColor(context);
			scheme.color = color;
			result = scheme;
			
		} else {
			// Non-scheme colours keep the parent class's export behaviour.
			result = super.getObject();
		}
		
		return result;
	}

}
