/*
 * Writes each entry of a DrawingMLEGOfficeArtExtensionList's exts collection, in iteration order,
 * as an "ext" element through ArtExtensionExporter, using this exporter's namespace and Writer; an
 * empty collection writes nothing.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;

import java.io.Writer;
import java.util.Iterator;

public final class OfficeArtExtensionListExporter extends ObjectExporter2
{
    public OfficeArtExtensionListExporter(DrawingMLEGOfficeArtExtensionList extList, String ns)
    {
        super(extList, ns);
    }
    
	@Override
	protected final void exportElements(Writer writer)
	{
		Iterator iterator = ((DrawingMLEGOfficeArtExtensionList)getObject()).exts.iterator();
		while (iterator.hasNext())
		{
			// Each raw element is cast to DrawingMLCTOfficeArtExtension, so an entry of another
			// type throws ClassCastException after the earlier entries have already been written.
			new ArtExtensionExporter("ext", (DrawingMLCTOfficeArtExtension)iterator.next(), getNamespace()).export(writer);
		}
	}
}
