/*
 * Writes a paragraph's bullet choice, which has no wrapping element of its own. The model's single
 * held object is passed to the exporter for its concrete type, so at most one of buNone,
 * buAutoNum, buChar or buBlip is written, and only when the model is non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBullet;

import java.io.Writer;

/**
 * EG_TextBullet
 */
public final class BulletExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public BulletExporter(DrawingMLEGTextBullet elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextBullet)getObject()).object;
        // The branches are tested in order and the first match wins. A held object of another
        // type, or null, writes nothing.
        if (elem instanceof DrawingMLCTTextNoBullet) {
            // buNone has no attributes or children, so an empty element is all that is written.
            EmptyElementExporter exporter = new EmptyElementExporter("buNone", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextAutonumberBullet) {
            DrawingMLCTTextAutonumberBullet obj = (DrawingMLCTTextAutonumberBullet) elem;
            // Autonumber, character and picture bullets each carry their own data, so each goes to
            // its own exporter under a fixed tag and this exporter's namespace.
            TextAutonumberBulletExporter exporter = new TextAutonumberBulletExporter("buAutoNum", obj, getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextCharBullet) {
            DrawingMLCTTextCharBullet obj = (DrawingMLCTTextCharBullet) elem;
            TextCharBulletExporter exporter = new TextCharBulletExporter("buChar", obj, getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextBlipBullet) {
            DrawingMLCTTextBlipBullet obj = (DrawingMLCTTextBlipBullet) elem;
            TextBlipBulletExporter exporter = new TextBlipBulletExporter("buBlip", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
