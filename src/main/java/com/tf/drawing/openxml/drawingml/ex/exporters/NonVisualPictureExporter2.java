/*
 * Writes an nvPicPr element holding two children in a fixed order: the non-visual drawing
 * properties as cNvPr, then the non-visual picture properties, both in this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

import java.io.Writer;

public class NonVisualPictureExporter2 extends AbstractElementExporter
{
	public NonVisualPictureExporter2(DrawingMLCTPictureNonVisual pictureNonVisual, String namespace) {
		super("nvPicPr", pictureNonVisual, namespace);
	}

	@Override
	public void exportElements(Writer out) {
		// cNvPr is written before the picture properties, so the output order follows the order of
		// these two calls.
		new NonVisualDrawingPropsExporter("cNvPr", ((DrawingMLCTPictureNonVisual)getObject()).getCNvPr(), getNamespace()).export(out);
		new NonVisualPictureExporter(((DrawingMLCTPictureNonVisual)getObject()).getCNvPicPr(), getNamespace()).export(out);
	}
}
