package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;

import java.io.Writer;

/**
 * CT_Bevel
 */
public final class BevelExporter extends AbstractElementExporter {

    /**
     * Constructor.
     * @param tagName  The tag name of this element
     * @param fps  The object to be exported
     * @param namespace  The namespace
     */
    public BevelExporter(String tagName, DrawingMLCTBevel fps, String namespace) {
        super(tagName, fps, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.AbstractElementExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // Width and height are written only when set.
        if (((DrawingMLCTBevel)getObject()).w != null) {
            exportAttribute(writer, "w", ((DrawingMLCTBevel)getObject()).w.value);
        }

        if (((DrawingMLCTBevel)getObject()).h != null) {
            exportAttribute(writer, "h", ((DrawingMLCTBevel)getObject()).h.value);
        }

        // prst is passed even when null, so any null handling happens inside exportAttribute.
        exportAttribute(writer, "prst", ((DrawingMLCTBevel)getObject()).prst);
    }
}
