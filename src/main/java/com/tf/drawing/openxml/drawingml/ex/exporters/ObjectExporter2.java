package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * A base class for DrawingML exporters that write only sub elements, without a wrapping tag
 *
 */
public class ObjectExporter2 extends XmlExporter {

    /**
     * Constructor.
     * @param elem The object to be exported
     * @param namespace The namespace
     */
    public ObjectExporter2(Object elem, String namespace) {
        super(elem);
        // With no tag name there is no wrapping element; subclasses write only the chosen child.
        this.tagName = null;
        this.namespace = namespace;
    }

    /**
     * Exports the object
     * @param writer
     */
    @Override
    public void export(Writer writer) {
        // A null object writes nothing, so an optional group can be exported without a check at
        // the call site.
        if (getObject() != null) {
            exportElements(writer);
        }
    }

    /**
     * Writes out all the sub elements
     * @param writer
     */
    protected void exportElements(Writer writer) {
    }
}
