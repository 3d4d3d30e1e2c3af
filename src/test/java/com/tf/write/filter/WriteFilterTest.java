/*
 * Runs bytes through the same chain as the word processor's Open: CheckFileType picks a type,
 * FileLoader gives its importer, and the importer fills a new AndroidDocument, whose main story is
 * then split into paragraph strings. Saving goes through WriteExporterCreator's Open XML or RTF
 * writer into memory, and three of the tests open the saved bytes again to compare paragraphs.
 * docx() builds a minimal package by hand holding only word/document.xml, so the reader is tested
 * on the body part alone; the other tests cover a plain-text fallback, a truncated part and an
 * edit past the story's end.
 */
package com.tf.write.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltatec.io.RoBinary;
import com.tf.io.native_.NativeOutputStream;
import com.tf.thinkdroid.java_.JavaOutputStream;
import com.tf.write.export.WriteExporterCreator;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.Story;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The word processor's import and export as its Open and Save actions join them: the type check, the
 * importer of the type, the document model's paragraphs, and the exporters.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteFilterTest {

    /** Opens the bytes as Open does and gives the paragraphs of the main story. */
    private static AndroidDocument open(byte[] data, int expectedType) throws Exception {
        RoBinary binary = RoBinary.ofBytes(data);
        int type = CheckFileType.getType(binary, null);
        // Asserting the type first makes a wrong detection fail here rather than as a confusing
        // import error further on.
        assertEquals(expectedType, type);
        IWriteImporter importer = FileLoader.getImporter(type, null);
        // Only text importers take an encoding, and UTF-8 matches how the plain-text test encodes
        // its bytes.
        if (importer instanceof IWriteTextImporter) {
            ((IWriteTextImporter) importer).setTextEncoding("UTF-8");
        }
        AndroidDocument doc = AndroidDocument.create$();
        importer.readContent(binary, doc, null);
        return doc;
    }

    private static List<String> paragraphs(Document doc) throws Exception {
        Story story = doc.getStory(doc.getMainStory());
        Story.Element root = story.getRootElement();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < root.getElementCount(); i++) {
            Story.Element p = root.getElement(i);
            // Each paragraph element's range ends with its paragraph mark, so one is taken off the
            // length: a paragraph "abc" with offsets 0 to 4 gives getText(0, 3).
            result.add(story.getText(p.getStartOffset(), p.getEndOffset() - 1 - p.getStartOffset()));
        }
        return result;
    }

    private static byte[] docx(String... paragraphs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><w:document xmlns:w="
                    + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
            for (String p : paragraphs) {
                // each paragraph in two runs, with properties the reader passes over
                int half = p.length() / 2;
                xml.append("<w:p><w:pPr><w:jc w:val=\"left\"/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>")
                        .append(escape(p.substring(0, half))).append("</w:t></w:r><w:r><w:t xml:space=\"preserve\">")
                        .append(escape(p.substring(half))).append("</w:t></w:r></w:p>");
            }
            zip.write(xml.append("<w:sectPr/></w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String escape(String s) {
        // The ampersand is replaced first so the ampersands of the entities added after it are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] export(Document doc, boolean openXml) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // NativeOutputStream wraps a JavaOutputStream over the byte buffer, so the exporter's
        // output is collected in memory.
        NativeOutputStream out = NativeOutputStream.create$(new JavaOutputStream(bytes));
        (openXml ? WriteExporterCreator.getOpenXMLWriter(out, doc) : WriteExporterCreator.getRtfWriter(out, doc)).write();
        return bytes.toByteArray();
    }

    @Test
    public void docxOpensIntoParagraphsAndSavesBack() throws Exception {
        AndroidDocument doc = open(docx("First paragraph", "Second <one> & more", ""), 111);
        assertEquals(Arrays.asList("First paragraph", "Second <one> & more", ""), paragraphs(doc));

        // Re-reading the Open XML export must give the same paragraphs, the escaped and the empty
        // one included.
        AndroidDocument reread = open(export(doc, true), 111);
        assertEquals(paragraphs(doc), paragraphs(reread));
    }

    @Test
    public void editedDocumentSavedAsDocIsWrittenAsRtfAndReadsBack() throws Exception {
        AndroidDocument doc = open(docx("Hello world", "Zweite Zeile"), 111);
        // "Hello world" -> "Hello, wide world" ; a new paragraph at the start
        doc.insertString(Range.create$(doc.getMainStory(), 5, true, 5, true), ", wide", 0);
        doc.insertString(Range.create$(doc.getMainStory(), 0, true, 0, true), "Title\n", 0);
        // The story is now "Title\nHello, wide world\nZweite Zeile\n", 37 long, so the range 30 to
        // 36 removes the six characters " Zeile" and stops before the final paragraph mark.
        doc.remove(Range.create$(0, doc.getStory(0).getLength() - 7, true, doc.getStory(0).getLength() - 1, true));
        assertEquals(Arrays.asList("Title", "Hello, wide world", "Zweite"), paragraphs(doc));

        byte[] rtf = export(doc, false);
        // An RTF file starts with the {\rtf1 group, and the bytes are then opened again as RTF to
        // compare paragraphs.
        assertTrue(new String(rtf, StandardCharsets.US_ASCII).startsWith("{\\rtf1"));
        assertEquals(paragraphs(doc), paragraphs(open(rtf, 103)));
    }

    @Test
    public void rtfEscapesAndUnicodeRoundTrip() throws Exception {
        byte[] rtf = ("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\*\\generator x;}\\f0 caf\\'e9 \\{x\\}\\tab y\\par\n"
                + "\\u8364? euro\\par}").getBytes(StandardCharsets.US_ASCII);
        AndroidDocument doc = open(rtf, 103);
        assertEquals(Arrays.asList("caf\u00e9 {x}\ty", "\u20ac euro"), paragraphs(doc));
        assertEquals(paragraphs(doc), paragraphs(open(export(doc, false), 103)));
    }

    @Test
    public void unknownContentOpensAsPlainTextInTheChosenEncoding() throws Exception {
        // Bytes the type check cannot place give -1 and fall back to plain text; CRLF and LF both
        // end a line, and the closing LF adds no empty third paragraph.
        AndroidDocument doc = open("line one\r\nline \u00fcber two\n".getBytes(StandardCharsets.UTF_8), -1);
        assertEquals(Arrays.asList("line one", "line \u00fcber two"), paragraphs(doc));
        assertTrue(doc.isPlainText());
    }

    @Test
    public void brokenDocxFailsWithAnImportException() throws Exception {
        // a docx whose document part is cut short
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("word/document.xml"));
            out.write("<w:document xmlns:w=\"x\"><w:body>".getBytes(StandardCharsets.UTF_8));
        }
        try {
            // The open must throw; fail() catches the case where the cut-short part reads without
            // error, and the exception's type is asserted as 1.
            open(bytes.toByteArray(), 111);
            fail();
        } catch (ImportException e) {
            assertEquals(1, e.getType());
        }
    }

    @Test
    public void editOutsideTheStoryIsRefused() throws Exception {
        AndroidDocument doc = open(docx("abc"), 111);
        try {
            // Offset 4 lies past "abc" and its paragraph mark at 3, so the insert is refused and
            // the paragraphs must stay unchanged.
            doc.insertString(Range.create$(0, 4, true, 4, true), "x", 0);
            fail();
        } catch (com.tf.write.model.BadLocationException e) {
            assertEquals(Arrays.asList("abc"), paragraphs(doc));
        }
    }
}
