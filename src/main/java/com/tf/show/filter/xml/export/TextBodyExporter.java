package com.tf.show.filter.xml.export;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

import lombok.SneakyThrows;

/**
 * Writes the content of a shape's p:txBody from the text model: a:bodyPr, a:lstStyle and one
 * a:p per paragraph, with a:r runs and a:br for the line breaks (U+000B) within a paragraph.
 */
final class TextBodyExporter {

    private static final String A_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";

    private TextBodyExporter() {
    }

    /**
     * Writes the text; listStyle, when given, is written as the first level of a:lstStyle.
     */
    @SneakyThrows
    static void exportText(XmlSerializerWrapper writer, RelationshipSet relations, DefaultStyledDocument document,
            IShape shape, AttributeMap listStyle) {
        writer.startTag(A_NS, "bodyPr");
        writer.endCurrentTag();
        writer.startTag(A_NS, "lstStyle");
        if (listStyle != null) {
            writer.startTag(A_NS, "lvl1pPr");
            TextPropertiesWriter.writeParagraphProperties(writer, shape, 0, listStyle, null, null, relations);
            writer.startTag(A_NS, "defRPr");
            TextPropertiesWriter.writeRunProperties(writer, shape, listStyle, null, relations, true);
            writer.endCurrentTag();
            writer.endCurrentTag();
        }
        writer.endCurrentTag();

        if (document == null || document.getParagraphCount() == 0) {
            writer.startTag(A_NS, "p");
            writer.endCurrentTag();
            return;
        }
        String text = document.getText(0, document.getLength());
        for (AbstractDocument.BranchElement paragraph : document.getParagraphs()) {
            writer.startTag(A_NS, "p");
            writer.startTag(A_NS, "pPr");
            TextPropertiesWriter.writeParagraphProperties(writer, shape, 0, paragraph, null, null, relations);
            writer.endCurrentTag();
            for (int r = 0; r < paragraph.getElementCount(); r++) {
                AbstractDocument.AbstractElement run = paragraph.getElement(r);
                int end = Math.min(run.getEndOffset(), text.length());
                StringBuilder part = new StringBuilder();
                for (int i = run.getStartOffset(); i < end; i++) {
                    char c = text.charAt(i);
                    if (c == '\n') {
                        continue;
                    }
                    if (c == '\u000B') {
                        writeRun(writer, shape, run, part, relations);
                        writer.startTag(A_NS, "br");
                        writer.endCurrentTag();
                    } else {
                        part.append(c);
                    }
                }
                writeRun(writer, shape, run, part, relations);
            }
            writer.endCurrentTag();
        }
    }

    /**
     * Writes the text of a WordArt shape; its text is written as that of any text body, the
     * warp comes from the shape's type.
     */
    static void exportWordArt(XmlSerializerWrapper writer, DefaultStyledDocument document, IShape shape,
            ImageIndexMapping drawingContext) {
        exportText(writer, null, document, shape, null);
    }

    @SneakyThrows
    private static void writeRun(XmlSerializerWrapper writer, IShape shape, AttributeMap run, StringBuilder text,
            RelationshipSet relations) {
        if (text.length() == 0) {
            return;
        }
        writer.startTag(A_NS, "r");
        writer.startTag(A_NS, "rPr");
        writer.addAttribute("lang", "en-US");
        TextPropertiesWriter.writeRunProperties(writer, shape, run, null, relations, false);
        writer.endCurrentTag();
        writer.startTag(A_NS, "t");
        writer.text(text.toString());
        writer.endCurrentTag();
        writer.endCurrentTag();
        text.setLength(0);
    }
}
