/*
 * Writes a table cell's text body by handing its document to the shared text exporter, with the
 * table as the shape and no list style, so cells get the same paragraphs, runs and breaks as other
 * shapes.
 */
package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

/**
 * Writes the content of the a:txBody of a table cell.
 */
final class TextBodyWriter {

    private TextBodyWriter() {
    }

    static void write(XmlSerializerWrapper writer, RelationshipSet relations, DefaultStyledDocument document,
            ShowTableShape table, TableCell cell) {
        TextBodyExporter.exportText(writer, relations, document, table, null);
    }
}
