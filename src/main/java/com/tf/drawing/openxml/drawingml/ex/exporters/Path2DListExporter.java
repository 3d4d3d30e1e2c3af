/*
 * Writes a pathLst element with one child per path in the model, each written by PathExporter in
 * this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.io.Writer;
import java.util.Iterator;

public final class Path2DListExporter extends AbstractElementExporter {

    public Path2DListExporter(DrawingMLCTPath2DList path2DList, String currentNS) {
        super("pathLst", path2DList, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // Paths are written in iterator order, and an empty list gives an element with no path
        // children.
        Iterator iterator = ((DrawingMLCTPath2DList) getObject()).iteratePaths();

        while (iterator.hasNext()) {
            DrawingMLCTPath2D path = (DrawingMLCTPath2D) iterator.next();
            new PathExporter(path, this.getNamespace()).export(writer);
        }
    }
}
