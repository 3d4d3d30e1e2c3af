/*
 * Writes gradient fill properties: flip and rotWithShape attributes, then the stop list, the shade
 * properties and the tile rectangle.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;

import java.io.Writer;

public final class GradientFillPropertiesExporter extends AbstractElementExporter {

	public GradientFillPropertiesExporter(String elementName, DrawingMLCTGradientFillProperties gradientFillProps, String ns) {
		super(elementName, gradientFillProps, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		String flip = null;
		// The numeric flip code becomes its attribute text: 0 gives "none", 1 gives "x", 2 gives
		// "y" and 3 gives "xy". A code of 2, for example, writes flip="y". Any other code leaves
		// flip null.
		switch(((DrawingMLCTGradientFillProperties)getObject()).getFlip()) {
		case 0:
			flip = "none";
			break;
		case 1:
			flip = "x";
			break;
		case 2:
			flip = "y";
			break;
		case 3:
			flip = "xy";
			break;
		}
		exportAttribute(writer, "flip", flip);
		// rotWithShape is passed on exactly as its getter returns it.
		exportAttribute(writer, "rotWithShape", ((DrawingMLCTGradientFillProperties)getObject()).getRotWithShape());
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Children go in a fixed order: gsLst, then shading, then tileRect. None of the getter
		// results is checked for null here.
		new GradientStopListExporter(((DrawingMLCTGradientFillProperties)getObject()).getGsLst(), getNamespace()).export(writer);
		new ShadeExporter(((DrawingMLCTGradientFillProperties)getObject()).getEGShadeProperties(), getNamespace()).export(writer);
		new RelativeRectExporter("tileRect", ((DrawingMLCTGradientFillProperties)getObject()).getTileRect(), getNamespace()).export(writer);
	}
	
}
