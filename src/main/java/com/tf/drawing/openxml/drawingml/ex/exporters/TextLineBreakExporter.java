/*
 * Writes a line break element whose only content is the rPr child, delegated to
 * TextCharacterPropertiesExporter, the same class that writes rPr inside text fields.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;

import java.io.Writer;

/**
 * an exporter of CT_TextLineBreak
 *
 */
public final class TextLineBreakExporter extends AbstractElementExporter {

    public TextLineBreakExporter(String elementName,
            DrawingMLCTTextLineBreak target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportElements(Writer out) {
        new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTTextLineBreak)getObject()).rPr, getNamespace()).export(out);
    }

}
