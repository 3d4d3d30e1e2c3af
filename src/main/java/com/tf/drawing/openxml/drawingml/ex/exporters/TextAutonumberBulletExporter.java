/*
 * Writes an auto-numbered bullet element with a type attribute and an optional startAt attribute.
 * It has no child elements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;

import java.io.Writer;

public final class TextAutonumberBulletExporter extends AbstractElementExporter {
    // constructor
    public TextAutonumberBulletExporter(final String tagName, final DrawingMLCTTextAutonumberBullet object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        exportAttribute(writer, "type", ((DrawingMLCTTextAutonumberBullet) getObject()).type);
        // type is written with no null check. startAt is left out when null; when present, only
        // its wrapped value is written.
        if (((DrawingMLCTTextAutonumberBullet) getObject()).startAt != null) {
            exportAttribute(writer, "startAt", ((DrawingMLCTTextAutonumberBullet) getObject()).startAt.value);
        }
    }
}
