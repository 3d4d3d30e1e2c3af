/*
 * Writes blip fill properties: it declares the r prefix, writes the dpi and rotWithShape
 * attributes, then the blip, srcRect and fill mode children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;

import java.io.Writer;

public class BlipFillPropertiesExporter extends AbstractElementExporter {

	public BlipFillPropertiesExporter(String tagName, DrawingMLCTBlipFillProperties object, String nameSpace) {
		super(tagName, object, nameSpace);
	}
	
	@Override
	protected void exportAttributes(Writer ps) {
		// The r namespace is declared here so the r:embed and r:link attributes written by the
		// nested BlipExporter have a bound prefix.
		this.exportAttribute(ps, "xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		
		this.exportAttribute(ps, "dpi", ((DrawingMLCTBlipFillProperties)this.getObject()).dpi);
		this.exportAttribute(ps, "rotWithShape", ((DrawingMLCTBlipFillProperties)this.getObject()).getRotWithShape());
	}

	@Override
	public void exportElements(Writer ps) {
		// Children use the fixed prefix a rather than this exporter's own namespace, and are
		// written in the order blip, srcRect, fill mode.
		new BlipExporter("blip", ((DrawingMLCTBlipFillProperties)this.getObject()).getBlip(), "a").export(ps);
		new RelativeRectExporter("srcRect", ((DrawingMLCTBlipFillProperties)this.getObject()).getSrcRect(), "a").export(ps);
		new FillModeExporter(((DrawingMLCTBlipFillProperties)this.getObject()).getEGFillModeProperties(), "a").export(ps);
	}

}
