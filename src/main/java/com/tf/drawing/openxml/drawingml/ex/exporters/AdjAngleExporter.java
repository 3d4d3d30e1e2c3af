/*
 * Writes a DrawingML adjustable angle as element text: the angle value, then the geometry guide
 * name, each written only when it is set, so both appear back to back when both are set.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

import java.io.Writer;

/**
 * ST_AdjAngle
 */
public final class AdjAngleExporter extends ContentElementExporter {

    /**
     * Constructor.
     * @param angle The object to be exported
     */
    public AdjAngleExporter(DrawingMLSTAdjAngle angle) {
        super(angle);
    }

    /**
     * @see XmlExporter#exportContents(java.io.Writer)
     */
    @Override
    public final void exportContents(Writer writer) {
        // Each part is checked for null on its own, so an object with neither part set yields an
        // element with no text.
        if (((DrawingMLSTAdjAngle)getObject()).angle != null) {
            exportContent(writer, ((DrawingMLSTAdjAngle)getObject()).angle.value);
        }

        if (((DrawingMLSTAdjAngle)getObject()).geomGuideName != null) {
            exportContent(writer, ((DrawingMLSTAdjAngle)getObject()).geomGuideName);
        }
    }
}
