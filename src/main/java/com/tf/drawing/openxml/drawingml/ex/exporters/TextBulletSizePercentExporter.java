/*
 * Writes a bullet size percentage element with one optional val attribute and no child elements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;

import java.io.Writer;

public final class TextBulletSizePercentExporter extends AbstractElementExporter {
    // constructor
    public TextBulletSizePercentExporter(final String tagName, final DrawingMLCTTextBulletSizePercent object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        if (((DrawingMLCTTextBulletSizePercent) getObject()).val != null) {
            // val is unwrapped two levels deep. A null val skips the attribute, but a set val with
            // a null inner value throws NullPointerException.
            exportAttribute(writer, "val", ((DrawingMLCTTextBulletSizePercent) getObject()).val.value.value);
        }
    }
}
