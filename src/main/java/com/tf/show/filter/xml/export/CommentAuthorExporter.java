/*
 * Serializes the document's comment authors into a PresentationML cmAuthorLst XML part and returns
 * it as UTF-8 bytes. The static writeCommentAuthors walks the author ids in the order ShowDoc
 * returns them, looks up each author and writes one cmAuthor element per id. The constructor only
 * stores an export context.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.NamedCounter;
import com.tf.show.doc.ShowDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class CommentAuthorExporter {

    ExportContext exporter;

    public CommentAuthorExporter(ExportContext context) {
        exporter = context;
    }

    /**
     * The p, r and a prefixes are declared before the root element so that the root and its
     * children are written with them. An empty id list yields an empty cmAuthorLst root. An
     * IOException from the serializer is logged and rethrown, and the finally block still closes
     * the byte stream.
     */
    static byte[] writeCommentAuthors(ShowDoc showDoc) throws IOException {
        ByteArrayOutputStream os = null;
        try {
            try {
                os = new ByteArrayOutputStream();
                XmlSerializerWrapper serializer = XmlSerializerFactory.create(os);
                serializer.startUtf8Document();
                serializer.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
                serializer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

                serializer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmAuthorLst");

                List<Integer> authorIds = showDoc.getAuthorIds();
                int size = authorIds.size();
                for (int i = 0 ; i < size ; i++) {
                    int authorId = authorIds.get(i).intValue();
                    NamedCounter author = showDoc.getAuthor(authorId);
                    serializer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cmAuthor");
                    // clrIdx takes the author's index and lastIdx its count, so an author with
                    // index 2 and count 5 is written as clrIdx="2" lastIdx="5".
                    serializer.addAttribute("clrIdx", String.valueOf(author.index));
                    serializer.addAttribute("lastIdx", String.valueOf(author.count));
                    serializer.addAttribute("initials", author.abbreviation);
                    serializer.addAttribute("name", author.name);
                    // The id attribute comes from the id list, not from the NamedCounter, so it
                    // matches the key passed to getAuthor.
                    serializer.addAttribute("id", String.valueOf(authorId));
                    serializer.endCurrentTag();
                }
                serializer.endCurrentTag();
                serializer.endDocument();

                return os.toByteArray();
            } catch(IOException e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                throw e;
            }
        } finally {
            // os stays null only when the try block throws before it is assigned. A failure while
            // closing is logged and rethrown, like the write failures.
            if (os != null) { 
                try {
                    os.close();
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                    throw e;
                }
            }
        }
    }
}
