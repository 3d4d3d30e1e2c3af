/*
 * Writes an extension list element under the given prefix. Its contents go to
 * OfficeArtExtensionListExporter, which receives the model's extension group.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;

import java.io.Writer;

public final class ExtensionListExporter extends AbstractElementExporter {

    public ExtensionListExporter(String prefix, DrawingMLCTOfficeArtExtensionList drawingExtensionList, String currentNS) {
        super(prefix, drawingExtensionList, currentNS);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // The nested exporter gets this exporter's namespace, so child output follows whatever
        // namespace the list was written under.
        new OfficeArtExtensionListExporter(((DrawingMLCTOfficeArtExtensionList) getObject())._EG_OfficeArtExtensionList, this.getNamespace())
                .export(writer);
    }
}
