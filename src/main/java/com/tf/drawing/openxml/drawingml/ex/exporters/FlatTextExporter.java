/*
 * Writes a flat text element with an optional z attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;

import java.io.Writer;

public final class FlatTextExporter extends AbstractElementExporter {

	public FlatTextExporter(String elementName, DrawingMLCTFlatText flatText, String ns) {
		super(elementName, flatText, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		// z is written only when its holder is non-null; its inner value field is then exported.
		if(((DrawingMLCTFlatText)getObject()).z != null) {
			exportAttribute(writer, "z", ((DrawingMLCTFlatText)getObject()).z.value);
		}
	}
	
}
