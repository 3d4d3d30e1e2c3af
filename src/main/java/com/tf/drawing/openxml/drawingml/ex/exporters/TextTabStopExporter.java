/*
 * Writes one tab stop element and overrides neither exportAttributes nor exportElements, so all of
 * its output comes from AbstractElementExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;

/**
 * an exporter of CT_TextTabStop
 *
 */
public final class TextTabStopExporter extends AbstractElementExporter {

    public TextTabStopExporter(String elementName,
            DrawingMLCTTextTabStop target, String namespace) {
        super(elementName, target, namespace);
    }
}
