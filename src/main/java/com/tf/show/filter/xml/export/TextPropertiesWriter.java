package com.tf.show.filter.xml.export;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

import lombok.SneakyThrows;

/**
 * Writes the paragraph properties (a:pPr, a:lvlNpPr) and run properties (a:rPr, a:defRPr) of the
 * text model as the attributes of the element the caller has opened.
 */
final class TextPropertiesWriter {

    private static final String[] ALIGNMENTS = {"l", "ctr", "r", "just", "dist"};

    private TextPropertiesWriter() {
    }

    /**
     * Writes the outline level (when above 0) and the alignment, taken from the paragraph's own
     * attributes or else from the defaults.
     */
    @SneakyThrows
    static void writeParagraphProperties(XmlSerializerWrapper writer, IShape shape, int level, AttributeMap paragraph,
            AttributeMap defaults, DrawingMLFormatContext formatContext, RelationshipSet relationships) {
        if (level > 0) {
            writer.addAttribute("lvl", String.valueOf(level));
        }
        Object alignment = value(paragraph, defaults, 70);
        if (alignment instanceof Integer) {
            int a = ((Integer) alignment).intValue();
            if (a >= 0 && a < ALIGNMENTS.length) {
                writer.addAttribute("algn", ALIGNMENTS[a]);
            }
        }
    }

    /**
     * Writes size, bold and italic: those stored in the run itself, or with resolved also those
     * it takes from its styles (the default run properties of a style).
     */
    @SneakyThrows
    static void writeRunProperties(XmlSerializerWrapper writer, IShape shape, AttributeMap run,
            DrawingMLFormatContext formatContext, RelationshipSet relationships, boolean resolved) {
        if (run == null) {
            return;
        }
        Object size = resolved ? run.getAttribute(1) : run.getLocalAttribute(1);
        if (size instanceof Number) {
            writer.addAttribute("sz", String.valueOf(Math.round(((Number) size).floatValue() * 100)));
        }
        Object bold = resolved ? run.getAttribute(3) : run.getLocalAttribute(3);
        if (bold instanceof Boolean) {
            writer.addAttribute("b", ((Boolean) bold).booleanValue() ? "1" : "0");
        }
        Object italic = resolved ? run.getAttribute(4) : run.getLocalAttribute(4);
        if (italic instanceof Boolean) {
            writer.addAttribute("i", ((Boolean) italic).booleanValue() ? "1" : "0");
        }
    }

    private static Object value(AttributeMap attributes, AttributeMap defaults, int key) {
        Object value = attributes == null ? null : attributes.getLocalAttribute(key);
        if (value == null && defaults != null) {
            value = defaults.getAttribute(key);
        }
        return value;
    }
}
