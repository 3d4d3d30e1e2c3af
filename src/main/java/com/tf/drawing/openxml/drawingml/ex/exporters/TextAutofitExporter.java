/*
 * Writes the text autofit choice without a wrapping element. It writes one of noAutofit,
 * normAutofit or spAutoFit, chosen by the type of the model's held object, and writes nothing for
 * a null model or an object of another type.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;

import java.io.Writer;

/**
 * EG_TextAutofit
 */
public final class TextAutofitExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public TextAutofitExporter(DrawingMLEGTextAutofit elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextAutofit)getObject()).object;
        if (elem instanceof DrawingMLCTTextNoAutofit) {
            // No-autofit has no settings, so an empty element is written.
            EmptyElementExporter exporter = new EmptyElementExporter("noAutofit", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextNormalAutofit) {
            DrawingMLCTTextNormalAutofit obj = (DrawingMLCTTextNormalAutofit) elem;
            // Normal autofit is the only option with data of its own, so it alone gets a dedicated
            // exporter.
            TextNormalAutofitExporter exporter = new TextNormalAutofitExporter("normAutofit", obj, getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextShapeAutofit) {
            // The shape autofit model is matched only by its type. Its contents are never read,
            // and an empty spAutoFit element is written.
            EmptyElementExporter exporter = new EmptyElementExporter("spAutoFit", getNamespace());
            exporter.export(writer);
        }
    }
}
