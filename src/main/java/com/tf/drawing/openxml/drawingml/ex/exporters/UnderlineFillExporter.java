/*
 * Writes the underline fill choice without a wrapping element: either an empty uFillTx element or
 * a uFill element built from the fill group wrapper model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineFill;

import java.io.Writer;

/**
 * EG_TextUnderlineFill
 */
public final class UnderlineFillExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public UnderlineFillExporter(DrawingMLEGTextUnderlineFill elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        // Only the type of the held object is checked. The follow-text model carries nothing to
        // write, and a null or other object writes nothing.
        if (((DrawingMLEGTextUnderlineFill)getObject()).object instanceof DrawingMLCTTextUnderlineFillFollowText) {
            EmptyElementExporter exporter= new EmptyElementExporter("uFillTx", getNamespace());
            exporter.export(writer);
        } else if (((DrawingMLEGTextUnderlineFill)getObject()).object instanceof DrawingMLCTTextUnderlineFillGroupWrapper) {
            DrawingMLCTTextUnderlineFillGroupWrapper obj = (DrawingMLCTTextUnderlineFillGroupWrapper)((DrawingMLEGTextUnderlineFill)getObject()).object;
            // The wrapper is passed to its own exporter under the fixed tag uFill with this
            // exporter's namespace.
            TextUnderlineFillGroupWrapperExporter  exporter= new TextUnderlineFillGroupWrapperExporter ("uFill", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
