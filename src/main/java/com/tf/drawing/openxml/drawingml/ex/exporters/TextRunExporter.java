/*
 * Writes one run of paragraph content without a wrapping element. The type of the run's held
 * object selects the output: a regular run becomes r, a line break becomes br and a field becomes
 * fld, each written by its own exporter in this namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;

import java.io.Writer;

/**
 * EG_TextRun
 */
public final class TextRunExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public TextRunExporter(DrawingMLEGTextRun elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        // The model is fetched and cast again for each test. The branches are exclusive, and a
        // held object of another type, or null, writes nothing.
        if (((DrawingMLEGTextRun)getObject()).object instanceof DrawingMLCTRegularTextRun) {
            DrawingMLCTRegularTextRun obj = (DrawingMLCTRegularTextRun)((DrawingMLEGTextRun)getObject()).object;
            RegularTextRunExporter exporter= new RegularTextRunExporter("r", obj, getNamespace());
            // Output goes straight to the shared writer, so runs appear in the order the caller
            // exports them.
            exporter.export(writer);
        } else if (((DrawingMLEGTextRun)getObject()).object instanceof DrawingMLCTTextLineBreak) {
            DrawingMLCTTextLineBreak obj = (DrawingMLCTTextLineBreak)((DrawingMLEGTextRun)getObject()).object;
            TextLineBreakExporter exporter = new TextLineBreakExporter("br", obj, getNamespace());
            exporter.export(writer);
        } else if (((DrawingMLEGTextRun)getObject()).object instanceof DrawingMLCTTextField) {
            DrawingMLCTTextField object = (DrawingMLCTTextField)((DrawingMLEGTextRun)getObject()).object;
            TextFieldExporter exporter = new TextFieldExporter("fld", object, getNamespace());
            exporter.export(writer);
        }
    }
}
