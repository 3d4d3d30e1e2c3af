package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmptyElement;

/**
 * An one-off class for export empty element.
 */
public final class EmptyElementExporter extends AbstractElementExporter {

    /**
     Constructor.
     @param tagName The element tag name
     @param namespace  The namespace
     */
    public EmptyElementExporter(String tagName, String namespace) {
        // A fresh placeholder object is passed so that the null check in export still passes and
        // the element is written.
        super(tagName, new DrawingMLCTEmptyElement(), namespace, true);
    }
}
