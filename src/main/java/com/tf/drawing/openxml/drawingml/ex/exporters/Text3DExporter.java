/*
 * Writes the 3D text choice without a wrapping element: a shape 3D model becomes an sp3d element
 * and a flat text model becomes a flatTx element, each through its own exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;

import java.io.Writer;

/**
 * EG_Text3D
 */
public final class Text3DExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public Text3DExporter(DrawingMLEGText3D elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGText3D)getObject()).object;
        // At most one branch runs. When the held object is null or of another type, nothing is
        // written for this group.
        if (elem instanceof DrawingMLCTShape3D) {
            DrawingMLCTShape3D obj = (DrawingMLCTShape3D)elem;
            // The child exporter gets this exporter's namespace, so the whole group shares one
            // prefix.
            Shape3DExporter exporter = new Shape3DExporter("sp3d", obj, getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTFlatText) {
            DrawingMLCTFlatText obj = (DrawingMLCTFlatText) elem;
            FlatTextExporter exporter = new FlatTextExporter("flatTx", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
