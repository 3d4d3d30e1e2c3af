/*
 * Writes the bullet font choice without a wrapping element, as either an empty buFontTx element or
 * a buFont element built from a text font model.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletTypefaceFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletTypeface;

import java.io.Writer;

/**
 * EG_TextBulletTypeface
 */
public final class BulletTypefaceExporter extends ObjectExporter2 {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public BulletTypefaceExporter(DrawingMLEGTextBulletTypeface elem, String namespace) {
        super(elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.ObjectExporter2#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        Object elem = ((DrawingMLEGTextBulletTypeface)getObject()).object;
        // Only these two types are handled, so any other object, or null, writes nothing. The
        // whole method is skipped when the model itself is null.
        if (elem instanceof DrawingMLCTTextBulletTypefaceFollowText) {
            EmptyElementExporter exporter = new EmptyElementExporter("buFontTx", getNamespace());
            exporter.export(writer);
        } else if (elem instanceof DrawingMLCTTextFont) {
            DrawingMLCTTextFont obj = (DrawingMLCTTextFont) elem;
            // The font is exported under the fixed tag buFont rather than a name chosen by the
            // caller.
            TextFontExporter exporter = new TextFontExporter("buFont", obj, getNamespace());
            exporter.export(writer);
        }
    }
}
