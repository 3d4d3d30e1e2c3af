/*
 * Writes the fontScheme element with a name attribute and two font collections, majorFont and
 * minorFont, each written by FontCollectionExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;

import java.io.Writer;

public final class FontSchemeExporter extends AbstractElementExporter {

	public FontSchemeExporter(DrawingMLCTFontScheme fontScheme, String ns) {
		super("fontScheme", fontScheme, ns);
	}

	@Override
	protected final void exportAttributes(Writer writer) {
		exportAttribute(writer, "name", ((DrawingMLCTFontScheme)getObject()).name);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// The major collection is written before the minor one; swapping these calls would swap
		// their order in the output.
		new FontCollectionExporter("majorFont", ((DrawingMLCTFontScheme)getObject()).majorFont, getNamespace()).export(writer);
		new FontCollectionExporter("minorFont", ((DrawingMLCTFontScheme)getObject()).minorFont, getNamespace()).export(writer);
	}
	
}
