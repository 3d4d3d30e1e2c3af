/*
 * Writes the bullet size choice without a wrapping element. The type of the model's held object
 * decides whether buSzTx, buSzPct or buSzPts is written, and at most one of them is. Nothing is
 * written for a null model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizeFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletSize;

import java.io.Writer;

/**
 * EG_TextBulletSize
 */
public final class BulletSizeExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public BulletSizeExporter(DrawingMLEGTextBulletSize elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextBulletSize)getObject()).object;
        // Following the text size stores no value, so buSzTx is an empty element. A null or
        // unmatched object falls through every branch and writes nothing.
        if (elem instanceof DrawingMLCTTextBulletSizeFollowText) {
            EmptyElementExporter exporter = new EmptyElementExporter("buSzTx", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextBulletSizePercent) {
            DrawingMLCTTextBulletSizePercent obj = (DrawingMLCTTextBulletSizePercent) elem;
            // The percent and point forms differ only in model type and tag name, and each is
            // passed to its own exporter with the shared namespace.
            TextBulletSizePercentExporter exporter = new TextBulletSizePercentExporter("buSzPct", obj, getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextBulletSizePoint) {
            DrawingMLCTTextBulletSizePoint obj = (DrawingMLCTTextBulletSizePoint) elem;
            TextBulletSizePointExporter exporter = new TextBulletSizePointExporter("buSzPts", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
