package com.tf.drawing.openxml.drawingml.defaultImpl.ex.show;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.DrawingMLExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects.ShowDrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects.ShowDrawingMLExportEGColorChoice;

/**
 * Factory for creating the Show-specific DrawingML export elements.
 * It returns different objects than DrawingMLExportModelFactory.
 */
public final class ShowDrawingMLExportFactory extends DrawingMLExportModelFactory {

	/**
	 * Overrides only the color choice and sRGB color creators. All other elements come from the
	 * base factory.
	 */
	public ShowDrawingMLExportFactory(){
		
	}
	
	/**
	 * Returns the object which writes <code>ShowDrawingMLExportEGColorChoice</code>
	 */
	@Override
	public final DrawingMLExportEGColorChoice createEGColorChoice(PictureBundle context) {
		// Substitutes a color choice that can emit scheme colors.
		return new ShowDrawingMLExportEGColorChoice(context);
	}

	/**
	 * Returns the object which writes <code>ShowDrawingMLExportCTSRgbColor</code>
	 */
	@Override
	public final DrawingMLExportCTSRgbColor createCTSRgbColor(PictureBundle context) {
		// Substitutes an sRGB color that writes its transforms from the color's group operations.
		return new ShowDrawingMLExportCTSRgbColor(context);
	}
	
}
