/*
 * Writes the underline line choice without a wrapping element, as either an empty uLnTx element or
 * a uLn element built from a line properties model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineLineFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineLine;

import java.io.Writer;

/**
 * EG_TextUnderlineLine
 */
public final class UnderlineLineExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public UnderlineLineExporter(DrawingMLEGTextUnderlineLine elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextUnderlineLine)getObject()).object;
        // The element written depends only on the type of the held object, and a null or unmatched
        // object writes nothing. The inherited export skips this method for a null model.
        if (elem instanceof DrawingMLCTTextUnderlineLineFollowText) {
            EmptyElementExporter exporter= new EmptyElementExporter("uLnTx", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTLineProperties) {
            DrawingMLCTLineProperties obj = (DrawingMLCTLineProperties) elem;
            // The tag name uLn is passed in here, so the line properties exporter does not fix the
            // element name itself.
            LinePropertiesExporter exporter = new LinePropertiesExporter("uLn", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
