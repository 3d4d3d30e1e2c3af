package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TextBlock;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TextValue;

import java.io.IOException;
import java.io.Writer;

/**
 * An abstract class for DrawingML exporter 2
 *
 */
public abstract class XmlExporter {

    private Object object = null;
    protected String tagName = null;
    protected String namespace = null;

    /**
     * Constructor.
     * @param elem
     */
    public XmlExporter(Object elem) {
        // The object is held as given and is not checked for null here; each exporter's export
        // method handles null.
        this.object = elem;
    }

    /**
     * Returns the exported object
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the element tag name
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Returns the namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Exports the object
     * @param writer
     */
    public abstract void export(Writer writer);

    /**
     * Writes out the object contents.
     * @param writer
     */
    protected void exportContents(Writer writer) {
    }

    /**
     Writes out string content
     @param writer
     @param str
     */
    protected void exportContent(Writer writer, String str) {
        // Write failures are logged and swallowed, so callers go on writing and never learn of a
        // failed write.
        try {
            writer.write(toXMLString(str));
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out Integer content
     @param writer
     @param val
     */
    protected void exportContent(Writer writer, Integer val) {
        try {
            // The value is not null-checked; a null here throws a NullPointerException, which is
            // not caught.
            writer.write(val.toString());
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out Long content
     @param writer
     @param val
     */
    protected void exportContent(Writer writer, Long val) {
        try {
            writer.write(val.toString());
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out Enum content
     @param  writer
     @param  val
     */
    protected void exportContent(Writer writer, Enum val) {
        try {
            writer.write(val.toString());
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out HexBinary content
     @param  writer
     @param  s
     */
    protected void exportContent(Writer writer, HexBinary s) {
        try {
            // Hex, text value and text block contents are written raw, without XML escaping,
            // unlike plain strings.
            writer.write(s.value);
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out TextValue content
     @param  writer
     @param  val
     */
    protected void exportContent(Writer writer, TextValue val) {
        try {
            writer.write(val.value);
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Writes out TextBlock content
     @param  writer
     @param  val
     */
    protected void exportContent(Writer writer, TextBlock val) {
        try {
            writer.write(val.value);
        } catch (IOException ioe) {
            TFLog.d(TFLog.Category.DRAWING, ioe.getMessage(), ioe);
        }
    }

    /**
     Converts to be XML valid string
     @param s to be converted
     @return converted string
     */
    protected String toXMLString(String s) {
        // Escaping maps one character at a time; for example a<b&c becomes a&lt;b&amp;c.
        StringBuffer buffer = new StringBuffer();

        for ( int i = 0; i < s.length(); i++ ) {
            char ch = s.charAt(i);

            if ( ch == '<' ) {
                buffer.append("&lt;");
            } else if ( ch == '>' ) {
                buffer.append("&gt;");
            } else if ( ch == '&' ) {
                // The ampersand must be escaped so that the reader does not take the text that
                // follows as an entity.
                buffer.append("&amp;");
            } else if ( ch == '\"' ) {
                // The double quote is escaped so that the same output is also valid inside an
                // attribute value.
                buffer.append("&quot;");
            } else if ( ch == '\"' ) {
                buffer.append("$apos;");
            } else {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }
}
