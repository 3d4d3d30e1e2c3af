/*
 * Writes a cNvPicPr element whose body is the picture locks, written by PictureLocksExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;

import java.io.Writer;

public final class NonVisualPictureExporter extends AbstractElementExporter {

    public NonVisualPictureExporter(DrawingMLCTNonVisualPictureProperties nvPicPr, String currentNS) {
        super("cNvPicPr", nvPicPr, currentNS, false);
    }

    @Override
    protected final void exportElements(Writer writer) {
        // The locks exporter gets the literal "a" rather than this exporter's namespace.
        new PictureLocksExporter(((DrawingMLCTNonVisualPictureProperties) getObject()).getPicLocks(), "a").export(writer);
    }

}
