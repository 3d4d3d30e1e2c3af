/*
 * Writes a picture bullet element whose only content is its blip. The blip is emitted as a "blip"
 * child through BlipExporter in the same namespace, without a null check.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;

import java.io.Writer;

public final class TextBlipBulletExporter extends AbstractElementExporter {
    // constructor
    public TextBlipBulletExporter(final String tagName, final DrawingMLCTTextBlipBullet object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        new BlipExporter("blip", ((DrawingMLCTTextBlipBullet) getObject()).blip, getNamespace()).export(writer);
    }
}
