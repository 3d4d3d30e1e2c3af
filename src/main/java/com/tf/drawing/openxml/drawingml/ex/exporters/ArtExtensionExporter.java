/*
 * Writes the attributes of an extension element under the caller's prefix, copying the model's uri
 * field through.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;

import java.io.Writer;

public final class ArtExtensionExporter extends AbstractElementExporter {

    public ArtExtensionExporter(String prefix, DrawingMLCTOfficeArtExtension officeArtExtension, String currentNS) {
        super(prefix, officeArtExtension, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // No null check guards uri; it is handed to exportAttribute as stored.
        exportAttribute(writer, "uri", ((DrawingMLCTOfficeArtExtension) getObject()).uri);
    }
}
