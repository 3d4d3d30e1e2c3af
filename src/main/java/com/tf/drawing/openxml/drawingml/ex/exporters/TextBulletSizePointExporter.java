/*
 * Writes a point-based bullet size element that carries one optional val attribute and no
 * children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;

import java.io.Writer;

public final class TextBulletSizePointExporter extends AbstractElementExporter {
    // constructor
    public TextBulletSizePointExporter(final String tagName, final DrawingMLCTTextBulletSizePoint object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        if (((DrawingMLCTTextBulletSizePoint) getObject()).val != null) {
            // A null val omits the attribute. Otherwise its wrapped value is written, unwrapped
            // one level, unlike the percentage exporter.
            exportAttribute(writer, "val", ((DrawingMLCTTextBulletSizePoint) getObject()).val.value);
        }
    }
}
