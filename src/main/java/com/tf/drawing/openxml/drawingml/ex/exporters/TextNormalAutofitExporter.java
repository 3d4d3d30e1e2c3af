/*
 * Writes the normal autofit element with two optional attributes, fontScale and lnSpcReduction,
 * and does not override exportElements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;

import java.io.Writer;

/**
 * an exporter of CT_TextNormalAutofit
 *
 */
public final class TextNormalAutofitExporter extends AbstractElementExporter {
    
    public TextNormalAutofitExporter(String elementName,
            DrawingMLCTTextNormalAutofit target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        if(((DrawingMLCTTextNormalAutofit)getObject()).fontScale != null){
            // Both fields are wrapped twice, so after the null check the code reads value.value to
            // reach the inner value; an unset field writes no attribute at all.
            exportAttribute(out, "fontScale", ((DrawingMLCTTextNormalAutofit)getObject()).fontScale.value.value);
        }
        if(((DrawingMLCTTextNormalAutofit)getObject()).lnSpcReduction != null){
            exportAttribute(out, "lnSpcReduction", ((DrawingMLCTTextNormalAutofit)getObject()).lnSpcReduction.value.value);
        }
    }
}
