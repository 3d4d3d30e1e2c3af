/*
 * Writes a font collection: three fixed text-font children followed by any number of supplemental
 * fonts, all under the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;

import java.io.Writer;
import java.util.Iterator;

public final class FontCollectionExporter extends AbstractElementExporter {

	public FontCollectionExporter(String elementName, DrawingMLCTFontCollection fontCollection, String ns) {
		super(elementName, fontCollection, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// latin, ea and cs are always written in this order before any supplemental font. Their
		// fields go to TextFontExporter without a null check.
		new TextFontExporter("latin", ((DrawingMLCTFontCollection)getObject()).latin, getNamespace()).export(writer);
		new TextFontExporter("ea", ((DrawingMLCTFontCollection)getObject()).ea, getNamespace()).export(writer);
		new TextFontExporter("cs", ((DrawingMLCTFontCollection)getObject()).cs, getNamespace()).export(writer);
		// Supplemental fonts follow the iterator's order; when there are none, only the three
		// text-font children appear.
		Iterator itFonts = ((DrawingMLCTFontCollection)getObject()).iterateSupplementalFonts();
		while(itFonts.hasNext()) {
			new SupplementalFontExporter((DrawingMLCTSupplementalFont)itFonts.next(), getNamespace()).export(writer);
		}
	}
	
}
