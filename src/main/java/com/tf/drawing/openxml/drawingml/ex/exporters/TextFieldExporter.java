/*
 * Writes a text field model as an element that carries an id attribute only when id is set and an
 * unconditional type attribute. Its children are run properties, paragraph properties and the t
 * text child, written in that order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;

import java.io.Writer;

/**
 * an exporter of CT_TextField
 *
 */
public final class TextFieldExporter extends AbstractElementExporter {

    public TextFieldExporter(String elementName,
            DrawingMLCTTextField target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // id is checked for null before writing, while type is passed unchecked and its absent
        // case is left to exportAttribute.
        if(((DrawingMLCTTextField)getObject()).id != null){
            exportAttribute(out, "id", ((DrawingMLCTTextField)getObject()).id);
        }
        exportAttribute(out, "type", ((DrawingMLCTTextField)getObject()).type);
    }

    @Override
    protected final void exportElements(Writer out) {
        new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTTextField)getObject()).rPr, getNamespace()).export(out);
        new TextParagraphPropertiesExporter("pPr", ((DrawingMLCTTextField)getObject()).pPr, getNamespace()).export(out);
        new StringElementExporter("t", ((DrawingMLCTTextField)getObject()).t, getNamespace()).export(out);
    }

}
