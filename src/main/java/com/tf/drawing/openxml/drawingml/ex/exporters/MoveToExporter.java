/*
 * Writes a moveTo path command whose single child is its point, written as a pt element by
 * AdjPointExporter in this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;

import java.io.Writer;

public final class MoveToExporter extends AbstractElementExporter {

    public MoveToExporter(DrawingMLCTPath2DMoveTo moveTo, String currentNS) {
        super("moveTo", moveTo, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        new AdjPointExporter("pt", ((DrawingMLCTPath2DMoveTo) getObject()).getPt(), this.getNamespace()).export(writer);
    }
}
