/*
 * Writes the bullet color choice, which has no wrapping element of its own. It checks the type of
 * the model's held object and writes either an empty buClrTx element or a buClr color element. The
 * inherited export skips everything when the model itself is null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletColorFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletColor;

import java.io.Writer;

/**
 * EG_TextBulletColor
 */
public final class BulletColorExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public BulletColorExporter(DrawingMLEGTextBulletColor elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextBulletColor)getObject()).object;
        // A held object of neither type, including null, matches no branch and writes nothing.
        // buClrTx carries no data, so an empty element built from a fresh empty model is enough.
        if (elem instanceof DrawingMLCTTextBulletColorFollowText) {
            EmptyElementExporter exporter = new EmptyElementExporter("buClrTx", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTColor) {
            DrawingMLCTColor obj = (DrawingMLCTColor) elem;
            ColorExporter exporter = new ColorExporter("buClr", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
