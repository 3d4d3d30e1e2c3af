/*
 * Writes an lnStyleLst element with one ln child for each entry in the model's lns list. Each
 * entry is written by LinePropertiesExporter in this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;

import java.io.Writer;
import java.util.Iterator;

public final class LineStyleListExporter extends AbstractElementExporter {

    public LineStyleListExporter(DrawingMLCTLineStyleList lineStyleList, String currentNS) {
        super("lnStyleLst", lineStyleList, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // Entries are written in list order, and an empty list produces no ln children.
        Iterator iterator = ((DrawingMLCTLineStyleList) getObject()).lns.iterator();

        while (iterator.hasNext()) {
            DrawingMLCTLineProperties line = (DrawingMLCTLineProperties) iterator.next();
            new LinePropertiesExporter("ln", line, this.getNamespace()).export(writer);
        }
    }
}
