/*
 * Writes an lnTo path command whose single child is its target point, written as a pt element by
 * AdjPointExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;

import java.io.Writer;

public final class LineToExporter extends AbstractElementExporter {

    public LineToExporter(DrawingMLCTPath2DLineTo lineTo, String currentNS) {
        super("lnTo", lineTo, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // getPt is passed without a null check, and the point inherits this exporter's namespace.
        new AdjPointExporter("pt", ((DrawingMLCTPath2DLineTo) getObject()).getPt(), this.getNamespace()).export(writer);
    }
}
