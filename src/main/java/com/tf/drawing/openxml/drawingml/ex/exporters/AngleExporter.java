/*
 * Exports an angle element that carries a single val attribute, read through the model's getter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;

import java.io.Writer;

/**
 * CT_Angle
 */
public final class AngleExporter extends AbstractElementExporter {

    /**
     Constructor.
     @param tagName
     @param angle
     @param namespace
     */
    public AngleExporter(String tagName, DrawingMLCTAngle angle, String namespace) {
        super(tagName, angle, namespace);
    }

    /**
     @see AbstractElementExporter#exportAttributes(java.io.Writer)
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // A null getVal() leaves the element without val. The getter is called twice, once for the
        // check and once for the value.
        if (((DrawingMLCTAngle)getObject()).getVal() != null) {
            exportAttribute(writer, "val", ((DrawingMLCTAngle)getObject()).getVal().value);
        }
    }
}
