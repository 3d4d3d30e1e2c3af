package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;

import java.io.IOException;
import java.io.Writer;

/**
 * An abstract class for DrawingML content element exporter
 *
 */
public abstract class ContentElementExporter extends XmlExporter {

    /**
     Constructor.
     @param tagName The element tag name
     @param elem The object to be exported
     @param namespace The namespace
     */
    public ContentElementExporter(String tagName, Object elem, String namespace) {
        // The prefix and tag are joined as "ns:tag", so both should be non-null.
        super(elem);
        this.tagName = tagName;
        this.namespace = namespace;
    }

    /**
     An exporter constructor without element tag name
     @param elem The object to be exported
     */
    public ContentElementExporter(Object elem) {
        // This form leaves the tag and namespace null, so export would write "null:null" unless a
        // subclass sets them.
        super(elem);
        this.tagName = null;
        this.namespace = null;
    }

    /**
     Exports the object
     @param writer
     */
    @Override
    public void export(Writer writer) {
        // A null object writes nothing; on an IOException the element may be left half written,
        // and the error is only logged.
        if (getObject() != null) {
            try {
                writer.write("<"+getNamespace()+":"+getTagName()+">");
                exportContents(writer);
                writer.write("</"+getNamespace()+":"+getTagName()+">");
            } catch (IOException ioe) {
                TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
            }
        }
    }
}
