/*
 * Writes the element named xfrm and skips attributes that hold default values: rot is written only
 * when present and nonzero, and flipH and flipV only when true. Its off and ext children are
 * written through the point and positive size exporters.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;

import java.io.Writer;

/**
 * an exporter of CT_Transform2D (xfrm) in DrawingML
 *
 */
public class Transform2DExporter extends AbstractElementExporter {

    public Transform2DExporter(DrawingMLCTTransform2D object, String namespace) {
        super("xfrm", object, namespace);
    }

    @Override
    public void exportElements(Writer out) {
        // off is written before ext; both are read through getters rather than fields.
        new Point2DExporter("off", ((DrawingMLCTTransform2D)getObject()).getOff(), getNamespace()).export(out);
        new PositiveSize2DExporter("ext", ((DrawingMLCTTransform2D)getObject()).getExt(), getNamespace()).export(out);
    }

    @Override
    public void exportAttributes(Writer out) {
        // A rot of 0 is treated like a missing rot: a value of 0 writes nothing, while 5400000
        // writes a rot attribute carrying 5400000.
        if(((DrawingMLCTTransform2D)getObject()).getRot() != null && ((DrawingMLCTTransform2D)getObject()).getRot().value.intValue() != 0){
            exportAttribute(out, "rot", ((DrawingMLCTTransform2D)getObject()).getRot().value);
        }
        if(((DrawingMLCTTransform2D)getObject()).getFlipH()){
            exportAttribute(out, "flipH", ((DrawingMLCTTransform2D)getObject()).getFlipH());
        }
        if(((DrawingMLCTTransform2D)getObject()).getFlipV()){
            exportAttribute(out, "flipV", ((DrawingMLCTTransform2D)getObject()).getFlipV());
        }
    }

}
