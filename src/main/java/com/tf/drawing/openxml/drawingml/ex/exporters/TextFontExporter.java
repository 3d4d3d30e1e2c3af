/*
 * Writes a font model's typeface, panose, pitchFamily and charset attributes. Only
 * exportAttributes is overridden, and the character properties exporter reuses the class for its
 * latin, ea, cs and sym slots.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;

import java.io.Writer;

/**
 * an exporter of CT_TextFont
 *
 */
public final class TextFontExporter extends AbstractElementExporter {

    public TextFontExporter(String elementName,
            DrawingMLCTTextFont target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        if(((DrawingMLCTTextFont)getObject()).typeface != null){
            exportAttribute(out, "typeface", ((DrawingMLCTTextFont)getObject()).typeface);
        }
        if(((DrawingMLCTTextFont)getObject()).panose != null){
            // panose is a wrapper, so it is null-checked and only its inner value is written.
            exportAttribute(out, "panose", ((DrawingMLCTTextFont)getObject()).panose.value);
        }
        exportAttribute(out, "pitchFamily", ((DrawingMLCTTextFont)getObject()).pitchFamily);
        exportAttribute(out, "charset", ((DrawingMLCTTextFont)getObject()).charset);
    }
}
