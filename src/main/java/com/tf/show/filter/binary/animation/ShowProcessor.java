/*
 * Reads a PowerPoint binary document stream into the ShowDoc by fetching records through the
 * persist directory and converting them into pages, themes, pictures and shapes. The calls must
 * follow an order: readDocumentRecord first, because it sets documentRecord, which slideList and
 * readPictures depend on; then readMasterRecords and readSlideRecords, which walk the
 * SlideListWithText containers (instance 1 for masters, 0 for slides, 2 for notes); then
 * finishLoading. Each page's PPDrawing container goes to a ShapeTreeConverter, whose inner
 * ShowShapeConverter builds bounds, placeholders and text. The outlineTexts field is state shared
 * with that converter: it is set for each page before its drawing is read, so text boxes can
 * resolve OutlineTextRefAtoms.
 */
package com.tf.show.filter.binary.animation;

import com.tf.base.TFLog;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.drawing.util.ColorSchemeUtil;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.filter.AbstractShapeConverter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ShapeTreeConverter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.io.SeekableStream;
import com.tf.show.doc.Notes;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import java.io.InputStream;

import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.io.DocumentSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of a PowerPoint document stream, found through the persist directory, into
 * the document: the slide size and slide lists of the Document record, the masters and the
 * slides with their drawings (shapes, placeholders and text).
 */
public final class ShowProcessor extends ShowEventSource {

    /**
     * Record types, compared against getType() of the records read from the stream.
     */
    private static final int DOCUMENT = 1000, DOCUMENT_ATOM = 1001, SLIDE = 1006, SLIDE_ATOM = 1007,
            SLIDE_PERSIST_ATOM = 1011, MAIN_MASTER = 1016, PP_DRAWING = 1036, OUTLINE_TEXT_REF_ATOM = 3998,
            TEXT_HEADER_ATOM = 3999, TEXT_CHARS_ATOM = 4000, STYLE_TEXT_PROP_ATOM = 4001, TEXT_BYTES_ATOM = 4008,
            OE_PLACEHOLDER_ATOM = 3011, SLIDE_LIST_WITH_TEXT = 4080, DG_CONTAINER = 61442, NOTES = 1008,
            PP_DRAWING_GROUP = 1035, COLOR_SCHEME_ATOM = 2032;

    /** PlaceholderConstants types of the .ppt placeholder ids (PHTYPE_*_2003, 0 to 26). */
    private static final int[] PLACEHOLDER_TYPES = {0, 1, 2, 7, 8, 15, 2, 3, 4, 5, 6, 15, 2, 1, 2, 7, 8, 1, 2, 9, 10, 11, 12, 13, 14, 9, 16};

    /**
     * Source of every record: lookups by persist id or type, and the Document and Pictures
     * streams.
     */
    private final PersistDirectory persistDirectory;
    private final DocumentSession session;
    /**
     * Built once around the inner converter, which reads this processor's outlineTexts at call
     * time, so that field must hold the current page's texts before each convertShapes call.
     */
    private final ShapeTreeConverter shapeTree;
    /**
     * Null until readDocumentRecord runs; slideList and readPictures dereference it.
     */
    private MContainer documentRecord;
    /** The text records of the current slide's outline, for OutlineTextRefAtoms. */
    private List<List<MRecord>> outlineTexts = new ArrayList<List<MRecord>>();

    public ShowProcessor(PersistDirectory persistDirectory, ShowDoc document, DocumentSession session) {
        super(document);
        this.persistDirectory = persistDirectory;
        this.session = session;
        // ShowShapeConverter is an inner class, so it is bound to this processor and sees its
        // outlineTexts.
        this.shapeTree = new ShapeTreeConverter(new ShowShapeConverter(session));
    }

    /**
     * Null when no entry has the persist id; callers test the result with instanceof, which also
     * rejects this null.
     */
    private MRecord read(int persistId) throws IOException {
        IntCallback entry = persistDirectory.findByPersistId(persistId);
        return entry == null ? null : persistDirectory.readRecord(entry);
    }

    /**
     * Little-endian 32-bit value from the atom's data, one byte per element; 0 when data is null
     * or fewer than four elements remain from at. Example: {0x40, 0x14, 0, 0} at 0 gives 0x1440 =
     * 5184.
     */
    private static int int4(MAtom atom, int at) {
        int[] d = atom.data;
        return d == null || d.length < at + 4 ? 0 : d[at] | (d[at + 1] << 8) | (d[at + 2] << 16) | (d[at + 3] << 24);
    }

    /**
     * Little-endian 16-bit value cast to short, so values from 0x8000 up come back negative:
     * {0xFF, 0xFF} gives -1; 0 when data is short.
     */
    private static int int2(MAtom atom, int at) {
        int[] d = atom.data;
        return d == null || d.length < at + 2 ? 0 : (short) (d[at] | (d[at + 1] << 8));
    }

    /** Master units (576 an inch) to twips. */
    private static int toTwips(int masterUnits) {
        // 576 master units and 1440 twips per inch give a ratio of 2.5; multiplying before
        // dividing keeps precision, so 5184 becomes 12960 twips (9 inches), and 3 becomes 7 after
        // truncation.
        return masterUnits * 5 / 2;
    }

    /**
     * First SlideListWithText child whose instance matches, or null when the Document record has
     * none.
     */
    private MContainer slideList(int instance) {
        MRecord[] children = documentRecord.getChildren();
        for (int i = 0; i < documentRecord.getChildCount(); i++) {
            if (children[i].getType() == SLIDE_LIST_WITH_TEXT && children[i].getInstance() == instance) {
                return (MContainer) children[i];
            }
        }
        return null;
    }

    /**
     * Reads the Document record: the slide size.
     */
    public void readDocumentRecord() throws IOException {
        // findByType searches from the end, so the last Document entry in the directory is used.
        IntCallback entry = persistDirectory.findByType(DOCUMENT);
        if (entry == null) {
            // Without a Document record the filter fails here and nothing else is read.
            throw new ShowFilterException(1003);
        }
        documentRecord = (MContainer) persistDirectory.readRecord(entry);
        MAtom atom = (MAtom) documentRecord.findChildByType(DOCUMENT_ATOM);
        if (atom != null) {
            PageSetup setup = new PageSetup(6);
            // Width and height are the first two 32-bit values of the DocumentAtom; 5760 by 4320
            // master units become 14400 by 10800 twips.
            setup._paperSize = new Dimension(toTwips(int4(atom, 0)), toTwips(int4(atom, 4)));
            document.setPageSetup(setup);
        }
        // Pictures go into the picture table here, before readMasterRecords and readSlideRecords
        // convert any shapes.
        readPictures();
        fireEvent(1);
    }

    /**
     * Reads the pictures of the drawing group's blip store into the document's pictures, each
     * by its place there (the number the shapes' blip properties give): the blip of the entry
     * itself, or the one at the entry's offset in the Pictures stream.
     */
    private void readPictures() {
        // Walks PPDrawingGroup, its child of type 0xF000, then that one's child of type 0xF001; a
        // missing record or a non-container anywhere leaves the picture table untouched.
        MContainer group = (MContainer) documentRecord.findChildByType(PP_DRAWING_GROUP);
        MRecord dgg = group == null ? null : group.findChildByType(0xF000);
        MRecord store = dgg instanceof MContainer ? ((MContainer) dgg).findChildByType(0xF001) : null;
        if (!(store instanceof MContainer)) {
            return;
        }
        MRecord[] entries = ((MContainer) store).getChildren();
        // i counts every child, BSE or not, so the picture number i + 1 stays the entry's 1-based
        // place in the store.
        for (int i = 0; i < ((MContainer) store).getChildCount(); i++) {
            if (!(entries[i] instanceof MsofbtBSE)) {
                continue;
            }
            MsofbtBSE bse = (MsofbtBSE) entries[i];
            MsofbtBlip blip = bse._blip;
            RoBinary pictures = persistDirectory.picturesBinary;
            // Only entries with no embedded blip are read from the Pictures stream, and only when
            // foDelay leaves room for an 8-byte record header: a 100-byte stream accepts offsets 0
            // to 92.
            if (blip == null && pictures != null && bse.foDelay >= 0 && bse.foDelay + 8 <= pictures.size()) {
                InputStream in = pictures.createInputStream();
                try {
                    ((SeekableStream) in).seek(bse.foDelay);
                    MRecord record = new RecordReader(in, pictures, session).readRecord();
                    blip = record instanceof MsofbtBlip ? (MsofbtBlip) record : null;
                } catch (Exception e) {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                } finally {
                    IoUtil.closeQuietly(in);
                }
            }
            if (blip != null && blip.getImageData() != null) {
                // The reference count is at least 1, so a cRef of 0 is recorded as 1.
                document.getPictureTable().readPicture(i + 1, DrawingRecordUtil.mapShapeType(bse.btWin32), blip.getImageData(),
                        (int) Math.max(1, bse.cRef));
            }
        }
    }

    /**
     * Reads the masters (and title masters) of the master list, by their slide ids.
     */
    public void readMasterRecords() throws IOException {
        // With no master list the loop body never runs, but the event below still fires.
        MContainer list = slideList(1);
        MRecord[] children = list == null ? new MRecord[0] : list.getChildren();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (children[i].getType() == SLIDE_PERSIST_ATOM) {
                MAtom persist = (MAtom) children[i];
                // The SlidePersistAtom holds the persist id at offset 0 and the slide id at offset
                // 12.
                MRecord record = read(int4(persist, 0));
                // Records of either type become masters; any other record, or a missing one, is
                // skipped.
                if (record instanceof MContainer && (record.getType() == MAIN_MASTER || record.getType() == SLIDE)) {
                    Master master = new Master(document);
                    master.slideId = int4(persist, 12);
                    document.addMaster(master);
                    // The child index makes the theme name unique within the master list, e.g.
                    // "master2".
                    readColorScheme((MContainer) record, master, "master" + i);
                    // Masters get an empty outline list, so an OutlineTextRefAtom in a master's
                    // text box finds no entry and that box gets no text.
                    outlineTexts = new ArrayList<List<MRecord>>();
                    readDrawing((MContainer) record, master);
                }
            }
        }
        fireEvent(3);
    }

    /**
     * Reads the slides of the slide list, each with the outline texts that follow its
     * SlidePersistAtom, and reports each slide.
     */
    public void readSlideRecords() throws IOException {
        // With no slide list, reading stops here without firing any slide event.
        MContainer list = slideList(0);
        if (list == null) {
            return;
        }
        MRecord[] children = list.getChildren();
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            if (children[i].getType() != SLIDE_PERSIST_ATOM) {
                continue;
            }
            MAtom persist = (MAtom) children[i];
            // the texts of the slide's placeholders follow its persist atom
            outlineTexts = new ArrayList<List<MRecord>>();
            // Each TextHeaderAtom opens a new group and later records join the last group, up to
            // the next SlidePersistAtom; records before the first header are dropped. Persist,
            // Header, Chars, Style, Header, Bytes gives groups [Header, Chars, Style] and [Header,
            // Bytes], and an OutlineTextRefAtom with index 1 picks the second.
            for (int j = i + 1; j < count && children[j].getType() != SLIDE_PERSIST_ATOM; j++) {
                if (children[j].getType() == TEXT_HEADER_ATOM) {
                    outlineTexts.add(new ArrayList<MRecord>());
                }
                if (!outlineTexts.isEmpty()) {
                    outlineTexts.get(outlineTexts.size() - 1).add(children[j]);
                }
            }
            // The texts are gathered before the slide is read so they are in place when
            // readDrawing converts its text boxes.
            MRecord record = read(int4(persist, 0));
            // Entries that do not resolve to a Slide container add no slide and fire no event.
            if (!(record instanceof MContainer) || record.getType() != SLIDE) {
                continue;
            }
            Slide slide = new Slide(document);
            slide.slideId = int4(persist, 12);
            MAtom slideAtom = (MAtom) ((MContainer) record).findChildByType(SLIDE_ATOM);
            if (slideAtom != null) {
                // The SlideAtom holds the master id at offset 12, the notes id at 16 and 16 bits
                // of flags at 20.
                slide.setMasterId(int4(slideAtom, 12));
                // fMasterScheme clear: the slide has its own scheme
                if ((int2(slideAtom, 20) & 2) == 0 && readColorScheme((MContainer) record, slide, "slide" + i)) {
                    // The follow flag is cleared only when the bit is clear and the slide really
                    // carries a ColorSchemeAtom.
                    slide.linkInfo.setFollowMasterScheme(false);
                }
            }
            // The slide is added before the event, so getSlideCount() - 1 is its index.
            document.addSlide(slide);
            readDrawing((MContainer) record, slide);
            // A notes id of 0 means the slide has no notes page.
            if (slideAtom != null && int4(slideAtom, 16) != 0) {
                readNotes(slide, int4(slideAtom, 16));
            }

            fireSlideEvent(5, slide, document.getSlideCount() - 1);
        }
    }

    /**
     * Reads the notes page of the notes list's id into the slide's notes: its shapes, the body
     * placeholder holding the notes text.
     */
    private void readNotes(Slide slide, int notesId) throws IOException {
        // Notes pages are matched by the slide id at offset 12 of their SlidePersistAtom in the
        // instance 2 list.
        MContainer list = slideList(2);
        MRecord[] children = list == null ? new MRecord[0] : list.getChildren();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (children[i].getType() == SLIDE_PERSIST_ATOM && int4((MAtom) children[i], 12) == notesId) {
                MRecord record = read(int4((MAtom) children[i], 0));
                if (record instanceof MContainer && record.getType() == NOTES) {
                    Notes notes = new Notes();
                    notes.doc = document;
                    notes.slideId = notesId;
                    notes._slideId = slide.slideId;
                    // The notes drawing sees an empty outline list; the slide's groups are put
                    // back afterwards.
                    List<List<MRecord>> slideTexts = outlineTexts;
                    outlineTexts = new ArrayList<List<MRecord>>();
                    readDrawing((MContainer) record, notes);
                    outlineTexts = slideTexts;
                    slide.notes = notes;
                }
                // Returns on the first matching id, whether or not its record was a Notes
                // container.
                return;
            }
        }
    }

    /**
     * Keeps the eight colours of the slide's ColorSchemeAtom (background, text, shadow, title text,
     * fill, accent, hyperlink, followed hyperlink) as its theme's scheme, mapped as a binary
     * presentation maps them: the background on lt1, the text on dk1.
     */
    private boolean readColorScheme(MContainer record, Slide slide, String name) {
        // Returns false without a scheme atom; the page then keeps its theme and colour map
        // unchanged.
        MRecord atom = record.findChildByType(COLOR_SCHEME_ATOM);
        if (!(atom instanceof MAtom)) {
            return false;
        }
        ColorSchemeKey[] keys = {ColorSchemeKey.lt1, ColorSchemeKey.dk1, ColorSchemeKey.lt2, ColorSchemeKey.dk2,
                ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.hlink, ColorSchemeKey.folHlink};
        // a binary scheme has no more accents: the other four repeat its fill, accent and link colours
        ColorSchemeKey[] more = {ColorSchemeKey.accent3, ColorSchemeKey.accent4, ColorSchemeKey.accent5,
                ColorSchemeKey.accent6};
        ColorScheme scheme = new ColorScheme();
        for (int i = 0; i < keys.length; i++) {
            // Each colour takes four bytes with red in the low byte: 0x00336699 gives red 0x99,
            // green 0x66, blue 0x33.
            int rgb = int4((MAtom) atom, i * 4);
            scheme.setColor(keys[i], new Color(rgb & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF));
            if (i >= 4) {
                // Entries 4 to 7 (fill, accent, hyperlink, followed hyperlink) are also copied to
                // accent3 to accent6.
                scheme.setColor(more[i - 4], scheme.getColor(keys[i]));
            }
        }
        DrawingMLThemeCore theme = new DrawingMLThemeCore();
        theme.setColorScheme(scheme);
        // The name gives keys such as ppt:/slide3; the page points at its theme through this key.
        URI key = URI.create("ppt:/" + name);
        document.addTheme(key, theme);
        slide.setThemeKey(key);
        slide.setColorMap(ColorSchemeUtil.createAlternateMap());
        return true;
    }

    private void readDrawing(MContainer record, Slide slide) {

        // Without a PPDrawing container or its DgContainer child the page gets no shapes.
        MContainer drawing = (MContainer) record.findChildByType(PP_DRAWING);
        MRecord dg = drawing == null ? null : drawing.findChildByType(DG_CONTAINER);
        if (dg instanceof MContainer) {
            try {
                shapeTree.convertShapes((MContainer) dg, slide);
            } catch (RuntimeException e) {
                TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
    }

    /**
     * Ends the reading: reports the document loaded.
     */
    public void finishLoading() {
        fireEvent(6);
    }

    /**
     * The styled text of a text header's records: the characters (paragraphs end at '\r'), and
     * the paragraph alignment and character bold, italic and size of the style atom.
     */
    static DefaultStyledDocument buildText(List<MRecord> records) {
        // Text stays empty when no text atom is present; with several text atoms the last one
        // wins.
        String text = "";
        MAtom style = null;
        for (int i = 0; i < records.size(); i++) {
            MRecord r = records.get(i);
            if (r.getType() == TEXT_CHARS_ATOM) {
                int[] d = ((MAtom) r).data;
                StringBuilder sb = new StringBuilder();
                // Two bytes per character, low byte first: {0x48, 0, 0x69, 0} gives "Hi"; an odd
                // trailing byte is ignored.
                for (int k = 0; d != null && k + 1 < d.length; k += 2) {
                    sb.append((char) (d[k] | (d[k + 1] << 8)));
                }
                text = sb.toString();
            } else if (r.getType() == TEXT_BYTES_ATOM) {
                int[] d = ((MAtom) r).data;
                StringBuilder sb = new StringBuilder();
                // One byte per character, each taken as a code point from 0 to 255.
                for (int k = 0; d != null && k < d.length; k++) {
                    sb.append((char) d[k]);
                }
                text = sb.toString();
            } else if (r.getType() == STYLE_TEXT_PROP_ATOM) {
                style = (MAtom) r;
            }
        }
        DefaultStyledDocument doc = new DefaultStyledDocument();
        ShowTextUtils.insertText(doc, 0, text.replace('\r', '\n'));
        if (style != null) {
            // The runs count one character past the text, so "Hi\rYo" (5 characters) has runs
            // summing to 6.
            applyStyles(doc, style, text.length() + 1);
        }
        return doc;
    }

    /**
     * Applies the paragraph runs, then the character runs of a StyleTextPropAtom; each run
     * counts characters, the text's end counting one more.
     */
    private static void applyStyles(DefaultStyledDocument doc, MAtom style, int total) {
        int at = 0;
        int length = doc.getLength();
        // Each paragraph run is a 4-byte count, two unread bytes and a 4-byte mask, then optional
        // fields the mask bits select; every skip must match its field's size or all later reads
        // shift. The loop ends once the runs cover total or the data runs out.
        for (int done = 0; done < total && at + 10 <= style.data.length;) {
            int count = int4(style, at);
            int mask = int4(style, at + 6);
            at += 10;
            int alignment = -1;
            // Any of the four low bits means one shared 2-byte bullet flags field.
            if ((mask & 0xF) != 0) at += 2; // bullet flags
            if ((mask & 0x80) != 0) at += 2; // bullet char
            if ((mask & 0x10) != 0) at += 2; // bullet font
            if ((mask & 0x40) != 0) at += 2; // bullet size
            if ((mask & 0x20) != 0) at += 4; // bullet color
            if ((mask & 0x800) != 0) {
                alignment = int2(style, at);
                at += 2;
            }
            for (int bit : new int[] {0x1000, 0x2000, 0x4000, 0x100, 0x400, 0x8000}) {
                if ((mask & bit) != 0) at += 2; // spacing, margins, indent, tab size
            }
            // A 2-byte count of tab stops, then four bytes each: three stops take 14 bytes.
            if ((mask & 0x100000) != 0) at += 2 + 4 * int2(style, at); // tab stops
            if ((mask & 0x10000) != 0) at += 2; // font alignment
            if ((mask & 0xE0000) != 0) at += 2; // wrap flags
            if ((mask & 0x200000) != 0) at += 2; // text direction
            // Alignment is applied only when the run starts inside the text; its length is clamped
            // to the text's end but never below 1.
            if (alignment >= 0 && done < length) {
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                TextAttributes.setAlignment(attrs, alignment);
                doc.setParagraphAttributes(done, Math.max(1, Math.min(count, length - done)), attrs, false);
            }
            // done advances by the full count even when the applied length was clamped.
            done += count;
        }
        // Character runs start where the paragraph runs ended in the same data; each has a 4-byte
        // count and a 4-byte mask.
        for (int done = 0; done < total && at + 8 <= style.data.length;) {
            int count = int4(style, at);
            int mask = int4(style, at + 4);
            at += 8;
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            // Any of the low 16 bits means one 2-byte style field, of which only bits 1 and 2
            // (bold, italic) are applied.
            if ((mask & 0xFFFF) != 0) {
                int fontStyle = int2(style, at);
                if ((mask & 1) != 0) TextAttributes.setBold(attrs, (fontStyle & 1) != 0);
                if ((mask & 2) != 0) TextAttributes.setItalic(attrs, (fontStyle & 2) != 0);
                at += 2;
            }
            for (int bit : new int[] {0x10000, 0x200000, 0x400000, 0x800000}) {
                if ((mask & bit) != 0) at += 2; // font references
            }
            if ((mask & 0x20000) != 0) {
                TextAttributes.setFontSize(attrs, int2(style, at));
                at += 2;
            }
            if ((mask & 0x40000) != 0) at += 4; // color
            if ((mask & 0x80000) != 0) at += 2; // position
            // Runs that set no attribute, or start past the text, change nothing.
            if (attrs.getAttributeCount() > 0 && done < length) {
                doc.setCharacterAttributes(done, Math.min(count, length - done), attrs, false);
            }
            done += count;
        }
    }

    /**
     * Makes the model's shapes of a slide's drawing: anchors in master units, placeholders of
     * the client data, and texts of the client text box or of the slide's outline.
     */
    private final class ShowShapeConverter extends AbstractShapeConverter {

        ShowShapeConverter(DocumentSession session) {
            super(session);
        }

        @Override
        public IShape createShapeInstance(MContainer cntr) {
            // Every shape container becomes a ShowAutoShape.
            return new ShowAutoShape();
        }

        @Override
        public ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape) {
            byte[] b = anchor.m_anchor;
            int top, left, right, bottom;
            // An 8-byte client anchor holds four signed 16-bit values in top, left, right, bottom
            // order: a top of 0x0090 is 144 master units, 360 twips.
            if (anchor instanceof MsofbtClientAnchor && b.length == 8) {
                top = (short) ((b[0] & 0xFF) | (b[1] << 8));
                left = (short) ((b[2] & 0xFF) | (b[3] << 8));
                right = (short) ((b[4] & 0xFF) | (b[5] << 8));
                bottom = (short) ((b[6] & 0xFF) | (b[7] << 8));
            } else if (anchor instanceof MsofbtClientAnchor) {
                // Longer client anchors keep the same top, left, right, bottom order through
                // getAnchorValue.
                top = anchor.getAnchorValue(0);
                left = anchor.getAnchorValue(1);
                right = anchor.getAnchorValue(2);
                bottom = anchor.getAnchorValue(3);
            } else {
                // child anchors and group extents: left, top, right, bottom in the group's space
                left = anchor.getAnchorValue(0);
                top = anchor.getAnchorValue(1);
                right = anchor.getAnchorValue(2);
                bottom = anchor.getAnchorValue(3);
            }
            // Width and height come from the differences: left 576 and right 1728 give x 1440 and
            // width 2880 twips.
            return new RectangularBounds(new Rectangle(toTwips(left), toTwips(top), toTwips(right - left), toTwips(bottom - top)));
        }

        /** Places a group's child by its share of the group's extent. */
        @Override
        public void convertChildBounds(IShape shape, ShapeBounds childBounds, ShapeBounds desiredRect) {
            // childBounds is the group's extent; a null shape or non-rectangular bounds leave the
            // child's absolute bounds in place.
            if (shape == null || !(childBounds instanceof RectangularBounds) || !(shape.getBounds() instanceof RectangularBounds)) {
                return;
            }
            RectangularBounds group = (RectangularBounds) childBounds;
            RectangularBounds child = (RectangularBounds) shape.getBounds();
            // A group of zero width or height is skipped, as the ratios below would divide by it.
            if (group.getWidth() == 0 || group.getHeight() == 0) {
                return;
            }
            // Group x 1000 and width 2000 with child x 1500 and width 500 give a left ratio of
            // 0.25 and a right ratio of 0.5.
            double w = group.getWidth(), h = group.getHeight();
            ((DefaultShape) shape).setOwnObjectProperty(IShape.BOUNDS, new ChildBounds(new RatioBounds((child.getX() - group.getX()) / w, (child.getY() - group.getY()) / h,
                    (child.getX() + child.getWidth() - group.getX()) / w, (child.getY() + child.getHeight() - group.getY()) / h)));
        }

        @Override
        public void convertTextbox(MRecord record, IShape shape) {
            if (!(record instanceof MContainer) || !(shape instanceof ShowAutoShape)) {
                return;
            }
            MContainer box = (MContainer) record;
            List<MRecord> records = new ArrayList<MRecord>();
            // By default the text box's own child records are the text.
            for (int i = 0; i < box.getChildCount(); i++) {
                records.add(box.getChildren()[i]);
            }
            MAtom ref = (MAtom) box.findChildByType(OUTLINE_TEXT_REF_ATOM);
            // An OutlineTextRefAtom replaces them with the slide's gathered group; an index
            // outside the groups leaves the shape with no text.
            if (ref != null) {
                int index = int4(ref, 0);
                if (index < 0 || index >= outlineTexts.size()) {
                    return;
                }
                records = outlineTexts.get(index);
            }
            DefaultStyledDocument doc = buildText(records);
            doc.owner = shape;
            ((ShowAutoShape) shape).setClientTextbox(new ShowClientTextbox(doc));
        }

        @Override
        public void convertData(MRecord record, IShape shape) {
            MRecord placeholder = record instanceof MContainer ? ((MContainer) record).findChildByType(OE_PLACEHOLDER_ATOM) : null;
            if (placeholder instanceof MAtom) {
                MAtom atom = (MAtom) placeholder;
                // The placeholder atom holds a 32-bit value at offset 0, the placeholder id at 4
                // and the size at 5; short data reads as 0.
                int id = atom.data.length > 4 ? atom.data[4] : 0;
                ShowClientData data = new ShowClientData();
                // Ids past the end of the table map to type 0.
                data.phProp = new PlaceholderProperty(id < PLACEHOLDER_TYPES.length ? PLACEHOLDER_TYPES[id] : 0, int4(atom, 0));
                data.phProp.size = (short) (atom.data.length > 5 ? atom.data[5] : 0);
                shape.setClientData(data);
            }
        }
    }
}
