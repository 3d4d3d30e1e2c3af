/*
 * Writes a paragraph as its pPr, then each run in _EG_TextRuns, then endParaRPr, all under this
 * element's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;

import java.io.Writer;

/**
 * an exporter of CT_TextParagraph
 *
 */
public final class TextParagraphExporter extends AbstractElementExporter {

    public TextParagraphExporter(String elementName,
            DrawingMLCTTextParagraph target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportElements(Writer out) {
        new TextParagraphPropertiesExporter("pPr", ((DrawingMLCTTextParagraph)getObject()).pPr, getNamespace()).export(out);
        // Runs are exported one at a time in list order, so their order in the list is their text
        // order in the output; an empty list writes no runs between pPr and endParaRPr.
        for(DrawingMLEGTextRun element : ((DrawingMLCTTextParagraph)getObject())._EG_TextRuns){
            new TextRunExporter(element, getNamespace()).export(out);
        }
        new TextCharacterPropertiesExporter("endParaRPr", ((DrawingMLCTTextParagraph)getObject()).endParaRPr, getNamespace()).export(out);
    }

}
