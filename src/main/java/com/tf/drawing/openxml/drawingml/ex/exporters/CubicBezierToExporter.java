/*
 * Writes a cubicBezTo path command whose children are pt elements, one per point in the model.
 * Each point is written by AdjPointExporter in this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;

import java.io.Writer;
import java.util.Iterator;

public final class CubicBezierToExporter extends AbstractElementExporter {

    public CubicBezierToExporter(DrawingMLCTPath2DCubicBezierTo cubicBezierTo, String currentNS) {
        super("cubicBezTo", cubicBezierTo, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // Points are written in the order the model's iterator yields them, and an empty iterator
        // produces no pt children.
        Iterator iterator = ((DrawingMLCTPath2DCubicBezierTo) getObject()).iteratePoints();

        while (iterator.hasNext()) {
            DrawingMLCTAdjPoint2D point = (DrawingMLCTAdjPoint2D) iterator.next();
            new AdjPointExporter("pt", point, this.getNamespace()).export(writer);
        }
    }
}
