/*
 * Saves presentations through ShowWriterFactory and checks the result by reading the bytes back.
 * files() borrows the reading helpers of ShowReaderTest and points them at this class's temporary
 * folder. write() picks the filter type from the target path, lets the factory build a writer and
 * collects what it writes in memory. Each round-trip test then opens those bytes in a fresh
 * session and reads them again. The last two tests stand alone: one formats a comment date, the
 * other asks the factory for a type it has no writer for.
 */
package com.tf.show.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltatec.io.DocumentSession;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.io.native_.NativeOutputStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.event.ShowEvent;
import com.tf.thinkdroid.common.dex.fastole2.FastOleSupport;
import com.tf.thinkdroid.java_.JavaOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

/**
 * Writes presentations through ShowWriterFactory, as the save task does, and opens what was
 * written through ShowReaderFactory again.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowWriterTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; files() hands this
     * same folder to the borrowed helpers.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit does not manage a ShowReaderTest built by hand, so its tmp field is set here before
     * any of its session or read helpers are used.
     */
    private ShowReaderTest files() {
        ShowReaderTest files = new ShowReaderTest();
        files.tmp = tmp;
        return files;
    }

    /**
     * One path both selects the filter type and is passed to createWriter and write, so a name
     * ending in .pptx yields a .pptx package whatever format the document was read from. The bytes
     * land in a ByteArrayOutputStream wrapped first by JavaOutputStream, then by
     * NativeOutputStream.create$.
     */
    private byte[] write(ShowDoc doc, DocumentSession session, String path) throws Exception {
        int type = ShowFileFormat.getDocumentFilterType(path);
        IShowWriter writer = ShowWriterFactory.createWriter(path, doc, session, type);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.write(NativeOutputStream.create$(new JavaOutputStream(out)), path, type);
        return out.toByteArray();
    }

    /**
     * Casts without checking, so a shape whose textbox is not a ShowClientTextbox throws
     * ClassCastException here.
     */
    private static DefaultStyledDocument textOf(IShape shape) {
        return ((ShowClientTextbox) shape.getClientTextbox()).textDoc;
    }

    @Test
    public void pptxWrittenReadsBackWithSlidesShapesAndTexts() throws Exception {
        // The fixture is read, saved under another .pptx name and read again, so every assert
        // below checks what survived one save.
        ShowReaderTest files = files();
        DocumentSession session = files.session("deck.pptx", ShowReaderTest.pptx());
        ShowDoc doc = files.read(session, new ArrayList<ShowEvent>());
        byte[] written = write(doc, session, tmp.getRoot() + "/saved.pptx");

        // A new session over the written bytes makes the reader parse them as a file of their own,
        // with a new event list.
        ShowDoc back = files.read(files.session("saved.pptx", written), new ArrayList<ShowEvent>());
        assertEquals(1, back.getMasterCount());
        assertEquals(1, back.getLayoutCount());
        assertEquals(2, back.getSlideCount());
        assertEquals(19200, back.getPageSetup().getPaperSize().width);
        assertEquals(10800, back.getPageSetup().getPaperSize().height);
        assertEquals("Master title", ShowReaderTest.text(back.getMaster(0).getShapes().getShape(0)));
        assertTrue(back.getTheme(back.getMaster(0).getThemeKey()) != null);

        Slide first = back.getSlide(0);
        // getLayoutOf must resolve the slide to a layout equal to the first one the document
        // lists.
        assertEquals(back.getLayouts().get(0), back.getLayoutOf(first));
        assertEquals(2, first.getShapeCount());
        IShape title = first.getShapes().getShape(0);
        assertEquals(1, ((ShowClientData) title.getClientData()).phProp.type);
        assertEquals("Hello world", ShowReaderTest.text(title));
        RectangularBounds bounds = (RectangularBounds) title.getBounds();
        assertEquals(1000, bounds.getX());
        assertEquals(2000, bounds.getY());
        assertEquals(10000, bounds.getWidth());
        // Offset 1 falls in "Hello" and offset 7 in "world" (H is 0, the space 5, w 6, o 7), so
        // the bold 44-point run ends before the second word.
        DefaultStyledDocument titleText = textOf(title);
        assertTrue(TextAttributes.getBold(titleText.getCharacterElement(1)));
        assertEquals(44f, TextAttributes.getFontSize(titleText.getCharacterElement(1)), 0f);
        assertFalse(TextAttributes.getBold(titleText.getCharacterElement(7)));
        assertEquals(1, TextAttributes.getAlignment(titleText.getParagraphElement(0)));

        IShape body = first.getShapes().getShape(1);
        assertEquals(1, ((ShowClientData) body.getClientData()).phProp.idx);
        assertEquals("First\nSecond", ShowReaderTest.text(body));
        assertTrue(TextAttributes.getItalic(textOf(body).getCharacterElement(0)));

        Slide second = back.getSlide(1);
        assertFalse(second.isVisible());
        assertEquals(2, second.getShapeCount());
        assertEquals(3, second.getShapes().getShape(0).getShapeType());
        // The bounds are checked on the group itself, while the text comes from its first child.
        GroupShape group = (GroupShape) second.getShapes().getShape(1);
        assertEquals("in group", ShowReaderTest.text(group.getChild(0)));
        assertEquals(1000, ((RectangularBounds) group.getBounds()).getX());
        assertEquals(2000, ((RectangularBounds) group.getBounds()).getWidth());
    }

    @Test
    public void pptWrittenAsPptxKeepsItsTextsAndPackageParts() throws Exception {
        // The OLE file system factory is installed before anything of the .ppt is opened.
        OleFileSystemFactory.setShared(FastOleSupport.createFactory());
        ShowReaderTest files = files();
        DocumentSession session = files.session("deck.ppt", ShowReaderTest.ppt());
        ShowDoc doc = files.read(session, new ArrayList<ShowEvent>());
        // The title is changed in memory before writing, so the last assert shows that the changed
        // document properties were written and read back.
        doc.documentProperties.setTitle("Quarterly");
        byte[] written = write(doc, session, tmp.getRoot() + "/saved.pptx");

        // the package names its parts and their types
        ArrayList<String> names = new ArrayList<String>();
        // Only entry names are gathered; the loop ends when getNextEntry returns null after the
        // last entry.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(written));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            names.add(e.getName());
        }
        assertTrue(names.contains("[Content_Types].xml"));
        assertTrue(names.contains("_rels/.rels"));
        assertTrue(names.contains("ppt/_rels/presentation.xml.rels"));
        assertTrue(names.contains("ppt/slides/_rels/slide2.xml.rels"));
        assertTrue(names.contains("docProps/core.xml"));

        ShowDoc back = files.read(files.session("saved.pptx", written), new ArrayList<ShowEvent>());
        assertEquals(2, back.getSlideCount());
        // The count is compared with the document read from the .ppt rather than a constant, so
        // every shape must survive the save, the empty first one included.
        assertEquals(doc.getSlide(0).getShapeCount(), back.getSlide(0).getShapeCount());
        // after the slide's empty first shape, as read from the .ppt
        IShape box = back.getSlide(0).getShapes().getShape(1);
        assertEquals("Hello ppt\nSecond line", ShowReaderTest.text(box));
        assertTrue(TextAttributes.getBold(textOf(box).getCharacterElement(0)));
        assertEquals(24f, TextAttributes.getFontSize(textOf(box).getCharacterElement(0)), 0f);
        assertEquals("Slide two", ShowReaderTest.text(back.getSlide(1).getShapes().getShape(1)));
        assertEquals("Quarterly", back.documentProperties.getTitle());
    }

    /** A comment dated in the midnight hour is written with hour 00, as ISO 8601 has it. */
    @Test
    public void aCommentDateInTheMidnightHourIsWrittenWithHour00() {
        // clear() zeroes every field first, so seconds and milliseconds come out as :00.000.
        // Calendar months are zero-based constants.
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(2024, java.util.Calendar.MARCH, 5, 0, 30);
        assertEquals("2024-03-05T00:30:00.000", com.tf.show.util.IsoDateUtils.formatIsoDate(date.getTime()));
    }

    @Test
    public void typesWithoutAWriterFailWithTheirCode() throws Exception {
        // fail() throws AssertionError, which this catch does not take, so the test fails if
        // createWriter returns normally; an exception of any other type fails it as well.
        try {
            ShowWriterFactory.createWriter("deck.doc", new ShowDoc(), null, 999);

            fail();
        } catch (ShowFilterException e) {
            assertEquals(1003, e.errorCode);
        }
    }
}
