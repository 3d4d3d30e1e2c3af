package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * An one-off class for export string element.
 */
public final class StringElementExporter extends ContentElementExporter {

    /**
     Constructor.
     @param tagName The element tag name
     @param elem The object to be exported
     @param namespace The namespace
     */
    public StringElementExporter(String tagName, String elem, String namespace) {
        super(tagName, elem, namespace);
    }

    /**
     * @see XmlExporter#exportContents(java.io.Writer)
     */
    @Override
    protected final void exportContents(Writer writer) {
        // The string content is escaped before it is written; a null string is never reached,
        // because export skips null objects first.
        exportContent(writer, (String)getObject());
    }
}
