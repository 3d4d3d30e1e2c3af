/*
 * Writes a list style through eleven child exporter calls: default paragraph properties, nine
 * per-level paragraph property sets and an extension list. Every paragraph property child goes
 * through TextParagraphPropertiesExporter under a different element name. This element's namespace
 * is passed down so all children share it.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;

import java.io.Writer;

/**
 * an exporter of CT_TextListStyle
 */
public final class TextListStyleExporter extends AbstractElementExporter {

    public TextListStyleExporter(String elementName,
            DrawingMLCTTextListStyle target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportElements(Writer out) {
        // defPPr comes before the level entries and extLst comes last; because each exporter
        // writes straight to out, this call order fixes the child order in the XML.
        new TextParagraphPropertiesExporter("defPPr", ((DrawingMLCTTextListStyle)getObject()).defPPr, getNamespace()).export(out);
        // The level number exists only in the element name string; lvl1pPr through lvl9pPr map one
        // to one onto the fields of the same names.
        new TextParagraphPropertiesExporter("lvl1pPr", ((DrawingMLCTTextListStyle)getObject()).lvl1pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl2pPr", ((DrawingMLCTTextListStyle)getObject()).lvl2pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl3pPr", ((DrawingMLCTTextListStyle)getObject()).lvl3pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl4pPr", ((DrawingMLCTTextListStyle)getObject()).lvl4pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl5pPr", ((DrawingMLCTTextListStyle)getObject()).lvl5pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl6pPr", ((DrawingMLCTTextListStyle)getObject()).lvl6pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl7pPr", ((DrawingMLCTTextListStyle)getObject()).lvl7pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl8pPr", ((DrawingMLCTTextListStyle)getObject()).lvl8pPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("lvl9pPr", ((DrawingMLCTTextListStyle)getObject()).lvl9pPr, getNamespace()).export(out);
        new ExtensionListExporter("extLst", ((DrawingMLCTTextListStyle)getObject()).extLst, getNamespace()).export(out);
    }

}
