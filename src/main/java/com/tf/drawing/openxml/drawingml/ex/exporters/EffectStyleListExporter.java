/*
 * Writes the effectStyleLst element, turning each item in the model's effectStyles collection into
 * an effectStyle child through EffectStyleItemExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;

import java.io.Writer;
import java.util.Iterator;

public final class EffectStyleListExporter extends AbstractElementExporter {

	public EffectStyleListExporter(DrawingMLCTEffectStyleList effectStyleList, String ns) {
		super("effectStyleLst", effectStyleList, ns);
	}

	@Override
	protected final void exportElements(Writer writer) {
		// Children follow the collection's iteration order, which keeps style positions in the
		// list stable. An empty collection writes no children.
		Iterator itEffectStyles = ((DrawingMLCTEffectStyleList)getObject()).effectStyles.iterator();
		while(itEffectStyles.hasNext()) {
			new EffectStyleItemExporter((DrawingMLCTEffectStyleItem)itEffectStyles.next(), getNamespace()).export(writer);
		}
	}
	
}
