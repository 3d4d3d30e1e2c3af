/*
 * Writes a DrawingMLCTVector3D as an element with dx, dy and dz attributes, in that order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;

import java.io.Writer;

/**
 * 
 * @see DrawingMLCTVector3D
 */
public final class Vector3DExporter extends AbstractElementExporter {
    public Vector3DExporter(String tagName, DrawingMLCTVector3D obj, String namespace) {
        super(tagName, obj, namespace);
    }
    
    /**
     * Each coordinate attribute is left out when its field is null; a present field must have its
     * value set, because .value is read without a check.
     */
    public final void exportAttributes(Writer writer) {
        if(((DrawingMLCTVector3D) getObject()).dx != null) 
            exportAttribute(writer, "dx", ((DrawingMLCTVector3D) getObject()).dx.value);
        if(((DrawingMLCTVector3D) getObject()).dy != null) 
            exportAttribute(writer, "dy", ((DrawingMLCTVector3D) getObject()).dy.value);
        if(((DrawingMLCTVector3D) getObject()).dz != null) 
            exportAttribute(writer, "dz", ((DrawingMLCTVector3D) getObject()).dz.value);
    }
}
