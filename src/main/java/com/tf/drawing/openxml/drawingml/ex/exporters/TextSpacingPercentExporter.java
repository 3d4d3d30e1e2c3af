/*
 * Writes a spacing percent element whose single val attribute appears only when val is set.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;

import java.io.Writer;

/**
 * an exporter of CT_TextSpacingPercent
 *
 */
public final class TextSpacingPercentExporter extends AbstractElementExporter {

    public TextSpacingPercentExporter(String elementName,
            DrawingMLCTTextSpacingPercent target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        if(((DrawingMLCTTextSpacingPercent)getObject()).val != null){
            // val is wrapped twice, so value.value is read to reach the inner value.
            exportAttribute(out, "val", ((DrawingMLCTTextSpacingPercent)getObject()).val.value.value);
        }
    }

}
