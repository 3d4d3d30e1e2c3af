/*
 * Builds presentation models under the Robolectric runner and checks how they link and behave.
 * newDoc gives each test a document with master id 100 and a layout with id 200 that points at
 * that master. textShape creates a shape on a slide, gives it a styled text document and, if
 * asked, a placeholder, then adds it. The tests cover lookup of layouts and masters by id, shape
 * ids, refresh, media volume taken from slide timing, paragraph and run structure of styled text,
 * header and footer visibility, notes text, and table cell copies.
 */
package com.tf.show.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.util.MasterLookupUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Builds a presentation through the model: masters, layouts and slides linked by id, shapes
 * with ids and text, the styled text document, header and footer placeholders and table cells.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDocModelTest {

    /**
     * The one-element arrays hand the new master and layout back to the caller along with the
     * document.
     */
    private static ShowDoc newDoc(Master[] master, Layout[] layout) {
        ShowDoc doc = new ShowDoc();
        master[0] = new Master(doc);
        master[0].slideId = 100;
        doc.addMaster(master[0]);
        layout[0] = new Layout(doc);
        layout[0].slideId = 200;
        layout[0].setMasterId(100);
        doc.addLayout(layout[0]);
        return doc;
    }

    private static ShowAutoShape textShape(Slide slide, int placeholderType, String text) {
        // The slide's findShape is used here to create a ShowAutoShape, which is added to the
        // slide only at the end.
        ShowAutoShape shape = (ShowAutoShape) slide.findShape(1, true, false);
        DefaultStyledDocument doc = new DefaultStyledDocument();
        ShowTextUtils.insertText(doc, 0, text);
        // The text document points back to the shape that owns it.
        doc.owner = shape;
        shape.setClientTextbox(new ShowClientTextbox(doc));
        // A type of 0 leaves the shape without client data, so it is plain text; any other value
        // becomes its placeholder type.
        if (placeholderType != 0) {
            ShowClientData data = new ShowClientData();
            data.phProp = new PlaceholderProperty(placeholderType, 0);
            shape.setClientData(data);
        }
        slide.addShape(shape);
        return shape;
    }

    @Test
    public void slidesFollowLayoutsAndMastersAndNumberTheirShapes() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        Slide first = new Slide(doc);
        // The slide's master id names the layout (200), not the master.
        first.setMasterId(200);
        doc.addSlide(first);
        Slide second = new Slide(doc);
        doc.addSlide(second);

        assertEquals(2, doc.getSlideCount());
        assertEquals(1, second.getIndex());
        // With no title text, the second slide, at index 1, gets the title "Slide #1".
        assertEquals("Slide #1", second.getTitle());
        assertSame(layout[0], doc.getLayoutOf(first));
        assertSame(layout[0], doc.getParentOf(first));
        assertSame(master[0], doc.getParentOf(layout[0]));
        // The lookup goes from the slide to its layout and from the layout to master 100.
        assertSame(master[0], MasterLookupUtil.findMaster(doc, first));
        // a slide without a layout (a .ppt slide) follows the master directly
        assertNull(doc.getLayoutOf(second));
        assertSame(master[0], MasterLookupUtil.findMaster(doc, second));

        IShape a = textShape(first, 0, "a");
        IShape b = textShape(first, 0, "b");
        // Each shape added to the slide gets its own id, and the slide finds it by that id.
        assertNotEquals(a.getShapeID(), b.getShapeID());
        assertSame(b, first.findShapeById(b.getShapeID()));
        assertEquals(2, first.getShapeCount());
    }

    @Test
    public void aSlideWithItsOwnSchemeInADocumentWithoutThemesHasNoColorScheme() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        Slide slide = new Slide(doc);
        doc.addSlide(slide);
        // Once the slide stops following the master's scheme, a document without themes gives it
        // no colour scheme.
        slide.linkInfo.setFollowMasterScheme(false);
        assertNull(slide.getColorScheme());
    }

    @Test
    public void aRefreshedDocumentHasNoSlidesAndTakesNewOnes() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        doc.addSlide(new Slide(doc));
        // Refresh drops the slides, and the document takes new ones afterwards.
        doc.refresh();
        assertEquals(0, doc.getSlideCount());
        doc.addSlide(new Slide(doc));
        assertEquals(1, doc.getSlideCount());
    }

    @Test
    public void mediaNotMutedInTheTimingKeepsItsVolume() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        Slide slide = new Slide(doc);
        doc.addSlide(slide);
        com.tf.show.doc.drawingmodel.ShowMediaShape media = new com.tf.show.doc.drawingmodel.ShowMediaShape();
        media.setShapeID(7);
        slide.addShape(media);
        // The timing tree built here is tnLst, then audio, then cMediaNode, and it targets shape
        // id 7, the media shape above.
        com.tf.show.doc.anim.CTTLShapeTargetElement shapeTarget = new com.tf.show.doc.anim.CTTLShapeTargetElement("spTgt");
        shapeTarget.setShapeID(7);
        com.tf.show.doc.anim.CTTLTimeTargetElement target = new com.tf.show.doc.anim.CTTLTimeTargetElement("tgtEl");
        target.setShapeTarget(shapeTarget);
        com.tf.show.doc.anim.CTTLCommonMediaNodeData data = new com.tf.show.doc.anim.CTTLCommonMediaNodeData("cMediaNode");
        data.setTimeNodeData(new com.tf.show.doc.anim.CTTLCommonTimeNodeData("cTn"));
        data.setTargetElement(target);
        // 80000 is read back as a volume of 80 below.
        data.setVolume(com.tf.show.doc.anim.AnimPercentage.valueOf(80000));
        data.setMute(false);
        com.tf.show.doc.anim.CTTLMediaNodeAudio audio = new com.tf.show.doc.anim.CTTLMediaNodeAudio("audio");
        audio.setMediaNodeData(data);
        com.tf.show.doc.anim.CTTimeNodeList list = new com.tf.show.doc.anim.CTTimeNodeList("tnLst");
        list.appendChildNode(audio);
        slide.timing = new SlideTiming();
        slide.timing.setTimeNodeList(list);

        // Parsing the timing in the constructor finds the media shape through the target's id 7
        // and, since it is not muted, gives it the volume 80.
        new com.tf.show.editor.filter.slidetiming.SlideTimingParser(slide.timing, slide);
        assertEquals(80, media.getVolume().intValue());
    }

    @Test
    public void textKeepsParagraphsRunsAndStyles() throws BadLocationException {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        ShowTextUtils.insertText(doc, 0, "Title\nBody text");
        // "Title" (5), the newline (1) and "Body text" (9) give 15 characters.
        assertEquals(15, doc.getLength());
        DocElement2 root = doc.getDefaultRootElement();
        assertEquals(2, root.getElementCount());
        // The first paragraph covers offsets 0–5, including its newline, so the second starts at
        // 6.
        assertEquals(6, root.getElement(1).getStartOffset());
        assertEquals("Body text", ShowTextUtils.getText(doc, 6, 9));

        // bold on "Body" splits the second paragraph into two runs
        SimpleAttributeSet bold = new SimpleAttributeSet();
        TextAttributes.setBold(bold, true);
        // Offsets 6–9 are "Body"; the final false adds bold to the run's attributes instead of
        // replacing them.
        doc.setCharacterAttributes(6, 4, bold, false);
        // The second paragraph now holds a bold run for "Body" and a plain run from offset 10.
        assertEquals(2, root.getElement(1).getElementCount());
        assertTrue(TextAttributes.getBold(doc.getCharacterElement(7)));
        assertFalse(TextAttributes.getBold(doc.getCharacterElement(12)));

        // a run resolves what it does not set through its paragraph and the paragraph's style
        TextStyle style = new TextStyle();
        TextAttributes.setFontSize(style, 32f);
        doc.setLogicalStyle(6, style);
        SimpleAttributeSet center = new SimpleAttributeSet();
        TextAttributes.setAlignment(center, 1);
        doc.setParagraphAttributes(6, 1, center, false);
        // Offset 12 lies in the plain run, which sets no size, so it resolves 32 from its
        // paragraph's style.
        assertEquals(32f, TextAttributes.getFontSize(doc.getCharacterElement(12)), 0f);
        assertEquals(1, TextAttributes.getAlignment(doc.getCharacterElement(7)));
        assertSame(style, doc.getStyleAt(8));
        // The first paragraph was given no style.
        assertNull(doc.getStyleAt(2));

        // removing the newline joins the paragraphs; the first keeps its attributes
        doc.remove(5, 1);
        assertEquals(1, root.getElementCount());
        assertEquals("TitleBody text", doc.getText(0, doc.getLength()));
        assertEquals(0, TextAttributes.getAlignment(doc.getParagraphElement(8)));
        assertTrue(TextAttributes.getBold(doc.getCharacterElement(6)));

        try {
            // The text is now 14 characters long, so 20 characters from offset 10 run past the
            // end; the exception reports the offset 10 that was asked for.
            doc.remove(10, 20);
            fail("removing past the end");
        } catch (BadLocationException expected) {
            assertEquals(10, expected.offsetRequested());
        }
    }

    @Test
    public void typedTextTakesTheAttributesOfItsRun() {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        SimpleAttributeSet italic = new SimpleAttributeSet();
        TextAttributes.setItalic(italic, true);
        ShowTextUtils.insertStyledText(doc, 0, "ab", italic);
        // Text inserted at offset 1, inside the italic run, takes its attributes; the newline
        // splits it into "ax" and "yb", so the second paragraph covers offsets 3–5.
        ShowTextUtils.insertText(doc, 1, "x\ny");
        assertEquals("ax\nyb", ShowTextUtils.getText(doc, 0, 5));
        assertTrue(TextAttributes.getItalic(doc.getCharacterElement(1)));
        assertTrue(TextAttributes.getItalic(doc.getCharacterElement(3)));
        // the runs of the two paragraphs are distinct elements
        AbstractDocument.BranchElement second = (AbstractDocument.BranchElement) doc.getDefaultRootElement().getElement(1);
        assertEquals(3, second.getChildAt(0).getStartOffset());
        assertEquals(5, second.getChildAt(0).getEndOffset());
        assertEquals(second.getChildAt(0), doc.getElement(1));
    }

    @Test
    public void headerFooterFollowsThePlaceholdersOfTheSlide() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        Slide slide = new Slide(doc);
        doc.addSlide(slide);
        textShape(slide, 4, "1");
        // The header and footer built below read their visibility from these two placeholder
        // shapes.
        ShowAutoShape date = textShape(slide, 3, " ");
        DefaultStyledDocument dateText = ((ShowClientTextbox) date.getClientTextbox()).textDoc;
        SimpleAttributeSet field = new SimpleAttributeSet();
        // The field set on the date's single character makes the date count as today's date rather
        // than user text.
        TextAttributes.setFieldData(field, new FieldData(4088));
        dateText.setCharacterAttributes(0, 1, field, false);

        ShowHeaderFooter hf = slide.buildHeaderFooter();
        assertTrue(hf.slideNumberVisible);
        assertTrue(hf.dateVisible);
        assertTrue(hf.todayDateVisible);
        assertFalse(hf.userDateVisible);
        // No other placeholder is added, so the footer stays hidden.
        assertFalse(hf.footerVisible);
    }

    @Test
    public void notesTextComesFromTheBodyPlaceholder() {
        Master[] master = new Master[1];
        Layout[] layout = new Layout[1];
        ShowDoc doc = newDoc(master, layout);
        Slide slide = new Slide(doc);
        doc.addSlide(slide);
        // Before any notes exist, the slide has no notes text.
        assertNull(slide.getNotesText());
        Notes notes = slide.getOrCreateNotes();
        // The notes are given the document before any shape is added to them.
        notes.doc = doc;
        // The text of the shape added with placeholder type 2 becomes both the notes text and the
        // notes body.
        textShape(notes, 2, "Say hello");
        assertEquals("Say hello", slide.getNotesText());
        assertEquals("Say hello", slide.getNotesBody());
    }

    @Test
    public void copiedCellWithoutTextLeavesTheOriginalText() {
        TableCell cell = new TableCell("tc");
        TextBody body = new TextBody("txBody");
        body.doc = new DefaultStyledDocument();
        ShowTextUtils.insertText(body.doc, 0, "abc");
        cell.setTextBody(body);
        cell.setGridSpan(2);

        // Copying with false leaves the copy an empty text body, while the original keeps its 3
        // characters and the copy keeps the grid span.
        TableCell copy = cell.copyCell(false);
        assertEquals(0, copy.getTextBody().doc.getLength());
        assertEquals(3, cell.getTextBody().doc.getLength());
        assertEquals(2, copy.getGridSpan().intValue());
        try {
            // With a grid span of 2, the horizontal merge is refused and the flag stays false.
            copy.setHorizontalMerge(true);
            fail("a spanning cell can not be merged");
        } catch (IllegalArgumentException expected) {
            assertFalse(copy.isHorizontalMerge());
        }
    }
}
