/*
 * Writes a DrawingML adjustable coordinate as element text, taking the coordinate value first and
 * then the geometry guide name, each only when it is non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.io.Writer;

/**
 * ST_AdjCoordinate
 */
public final class AdjCoordinateExporter extends ContentElementExporter {

    /**
     * Constructor.
     * @param coord The object to be exported
     */
    public AdjCoordinateExporter(DrawingMLSTAdjCoordinate coord) {
        super(coord);
    }

    /**
     * @see XmlExporter#exportContents(java.io.Writer)
     */
    @Override
    protected final void exportContents(Writer writer) {
        // The exportContent overload that runs depends on the static type of the value, and only
        // the String overload escapes markup characters; the others write the value as it is.
        if (((DrawingMLSTAdjCoordinate)getObject()).coordinate != null) {
            exportContent(writer, ((DrawingMLSTAdjCoordinate)getObject()).coordinate.value);
        }

        if (((DrawingMLSTAdjCoordinate)getObject()).geomGuideName != null) {
            exportContent(writer, ((DrawingMLSTAdjCoordinate)getObject()).geomGuideName);
        }
    }
}
