/*
 * Writes a character bullet element whose single char attribute comes from the model's _char
 * field. The field is passed without a null check, and the element has no children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;

import java.io.Writer;

public final class TextCharBulletExporter extends AbstractElementExporter {
    // constructor
    public TextCharBulletExporter(final String tagName, final DrawingMLCTTextCharBullet object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        exportAttribute(writer, "char", ((DrawingMLCTTextCharBullet) getObject())._char);
    }
}
