/*
 * Writes a spacing point element with one optional val attribute; unlike the percent form, the
 * value is unwrapped only one level.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;

import java.io.Writer;

/**
 * an exporter of CT_TextSpacingPoint
 *
 */
public final class TextSpacingPointExporter extends AbstractElementExporter {

    public TextSpacingPointExporter(String elementName,
            DrawingMLCTTextSpacingPoint target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // An unset val leaves the element without a val attribute.
        if(((DrawingMLCTTextSpacingPoint)getObject()).val != null){
            exportAttribute(out, "val", ((DrawingMLCTTextSpacingPoint)getObject()).val.value);
        }
    }
}
