/*
 * Writes an arcTo path command with four adjustable attributes. wR and hR are wrapped in
 * AdjCoordinateExporter, and stAng and swAng in AdjAngleExporter; each wrapper is then handed to
 * exportAttribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;

import java.io.Writer;

public final class Path2DArcToExporter extends AbstractElementExporter {

    public Path2DArcToExporter(DrawingMLCTPath2DArcTo path2DArcTo, String currentNS) {
        super("arcTo", path2DArcTo, currentNS, true);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // A wrapper is built for each getter result without a null check here.
        exportAttribute(writer, "wR", new AdjCoordinateExporter(((DrawingMLCTPath2DArcTo) getObject()).getWR()));
        exportAttribute(writer, "hR", new AdjCoordinateExporter(((DrawingMLCTPath2DArcTo) getObject()).getHR()));
        exportAttribute(writer, "stAng", new AdjAngleExporter(((DrawingMLCTPath2DArcTo) getObject()).getStAng()));
        exportAttribute(writer, "swAng", new AdjAngleExporter(((DrawingMLCTPath2DArcTo) getObject()).getSwAng()));
    }
}
