/*
 * Builds the in-memory record trees that the binary export writes for a presentation's notes
 * master and for each slide's notes page. Both public builders produce the same top-level layout:
 * a notes atom, a drawing container and a color scheme atom. The drawing container holds a drawing
 * record, a group container of placeholder shapes and one trailing shape with a fixed property
 * block. The private helpers each build one piece of a placeholder shape (shape record, property
 * table, client anchor, placeholder atom, text atoms), chosen by the placeholder constants at the
 * end of the class. Shape ids are a cluster number times 1024 plus a small offset, and the cluster
 * comes from the document's ID map.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.show.common.ShowModelResources;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.binary.animation.BitmaskUtil;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.seltatec.io.DocumentSession;

import java.io.CharArrayWriter;
import java.lang.reflect.Array;

/**
 * A helper class that builds Office Drawing records and other records required for NotesMaster/NotesSlide in
 * PPT format.
 */
public final class NotesRecordBuilder {

    /**
     * Builds the notes master from the first master's slide id, using the cluster after the last
     * one in use. Ids run from the base spid (group shape) through base+1 to base+6 (the six
     * placeholders) to base+7 (the trailing shape), and the drawing record's spidCur is set to
     * base+7 with csp 7 to match that range. Example: a last cluster number of 2 gives base 3072,
     * placeholders 3073 to 3078, and trailing shape and spidCur 3079.
     */
    public static MContainer buildNotesMaster(final ShowDoc showDoc, DocumentSession session) {
        // This outer record receives its three children only at the end, after the drawing tree is
        // complete.
        MContainer notesMaster = (MContainer) ShowRecordUtils.createRecord(1008);
        final int slideId = showDoc.getFirstMaster().slideId;

        /* Notes Atom */
        NotesAtom notesAtom = (NotesAtom) ShowRecordUtils.createRecord(1009);
        // The master's notes atom carries the first master's slide id; the notes slide builder
        // passes 7 where this passes 0.
        notesAtom.setValues(slideId, 0, 0x300D);

        /* Office Drawing */
        final int slideSpidBase = (showDoc.getIDMap().getLastClusterNumber() + 1) * 1024;
        // The drawing's ordinal, one more than the current container count; it only feeds the
        // drawing record's instance below.
        final int slideCluster = showDoc.getIDMap().countContainers() + 1;
        MContainer drawing = (MContainer) ShowRecordUtils.createRecord(1036);
        {
            // Children go in this order: drawing record, group container of placeholders, trailing
            // shape container.
            MContainer container = (MContainer) ShowRecordUtils.createRecord(61442);
            {
                MsofbtDg rec = (MsofbtDg) DrawingRecordUtil.createRecord(61448, session);
                // The instance is the ordinal times 0x10, so ordinal 3 gives 0x30.
                rec.getHeader().setInstance(0x0010 * slideCluster);
                rec.csp = 0x7;
                rec.spidCur = (slideSpidBase + 7);
                container.addChild(rec);
            }
            {
                // The group container's first child is the group's own shape container; one
                // container per placeholder follows it.
                MContainer spCont = (MContainer) DrawingRecordUtil.createRecord(61443, session);
                {
                    MContainer spContainer = (MContainer) DrawingRecordUtil.createRecord(61444, session);
                    {
                        MsofbtSpgr rec = (MsofbtSpgr) DrawingRecordUtil.createRecord(61449, session);
                        // The group record carries a 16-byte anchor that is all zeros.
                        rec.m_anchor = new byte[16];
                        for (int i = 0; i < rec.m_anchor.length; i++) {
                            rec.m_anchor[i] = (byte) 0;
                        }
                        spContainer.addChild(rec);

                    }
                    {
                        MsofbtSp rec = (MsofbtSp) DrawingRecordUtil.createRecord(61450, session);
                        // The group shape takes the base spid itself, so the placeholders are
                        // numbered from base+1.
                        rec.spid = slideSpidBase;
                        rec.grfPersistent = 0x05;
                        rec.getHeader().setInstance(0x0002);
                        spContainer.addChild(rec);
                    }
                    spCont.addChild(spContainer);
                }
                {
                    // The six placeholders get consecutive ids base+1 to base+6 in the order of
                    // these calls; reordering the calls changes which placeholder gets which id,
                    // but the trailing shape stays at base+7.
                    int spid = slideSpidBase + 1;
                    spCont.addChild(createShapeContainerPart(HEADER, spid++, session));
                    spCont.addChild(createShapeContainerPart(DATETIME, spid++, session));
                    spCont.addChild(createShapeContainerPart(MASTER_SLIDEIMAGE, spid++, session));
                    spCont.addChild(createShapeContainerPart(MASTER_BODY, spid++, session));
                    spCont.addChild(createShapeContainerPart(FOOTER, spid++, session));
                    spCont.addChild(createShapeContainerPart(SLIDENUMBER, spid++, session));
                }
                container.addChild(spCont);
            }
            {
                // The trailing shape container holds only a shape record and its property table,
                // with no anchor, placeholder or client data.
                MContainer spCont = (MContainer) ShowRecordUtils.createRecord(61444);
                {
                    MsofbtSp shape = (MsofbtSp) DrawingRecordUtil.createRecord(61450, session);
                    shape.spid = slideSpidBase + 7;
                    // The flags are 0x0C00 and the header instance is left as created, unlike the
                    // placeholder shapes built by createShape.
                    shape.grfPersistent = 0x0C00;

                    MsofbtOPT shapeProp = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, session);

                    // Eight properties are set, so the instance (8 << 4) | 3 = 131 and the length
                    // 8 × 6 = 48 must both change if a property is added or removed.
                    shapeProp.setProperty(385, 134217728L);
                    shapeProp.setProperty(387, 134217733L);
                    shapeProp.setProperty(403, 6864350L);
                    shapeProp.setProperty(404, 9150350L);
                    shapeProp.setProperty(0x01BF, 1179666L);
                    shapeProp.setProperty(0x01FF, 524288L);
                    shapeProp.setProperty(0x0304, 9L);

                    shapeProp.setProperty(0x033F, 65537L);
                    shapeProp.getHeader().setInstance((8 /* numProperties */ << 4) | 3);

                    // 6 bytes per property
                    shapeProp.setRecordLength(48);
                    spCont.addChild(shape);
                    spCont.addChild(shapeProp);
                }
                container.addChild(spCont);
            }
            drawing.addChild(container);
        }

        /* color scheme */
        ColorSchemeAtom schemeTheme = createColorScheme();

        // The children are appended in a fixed order: notes atom, drawing, color scheme.
        notesMaster.addChild(notesAtom);
        notesMaster.addChild(drawing);
        notesMaster.addChild(schemeTheme);

        // This is called only once every child is attached; the returned size is not used here.
        DrawingRecordUtil.getRecordSize(notesMaster);

        return notesMaster;
    }

    /**
     * Builds one slide's notes page from its Notes object, using the notes' own cluster number as
     * the id base. Ids: trailing shape = base, group shape = base+1, slide image = base+2, notes
     * body = base+3. spidCur is base+3 and csp is 3. Example: cluster number 4 gives base 4096 and
     * ids 4096 to 4099. Unlike the master, this builds no header, date, footer or number
     * placeholders, and the body holds the notes' own text.
     */
    public static MContainer buildNotesSlide(final Slide slide, DocumentSession session) {
        final Notes notes = slide.getOrCreateNotes();
        MContainer notesSlide = (MContainer) ShowRecordUtils.createRecord(1008);

        /* Notes Atom */
        NotesAtom notesAtom = (NotesAtom) ShowRecordUtils.createRecord(1009);
        // Uses the notes' slide id and the value 7, where the master passes 0.
        notesAtom.setValues(notes._slideId, 0x00000007, 0x300D);

        /* Drawing */
        final int slideCluster = ((DrawingContext) slide.doc).getIDMap().countContainersBefore(notes.clusterNumber);
        MContainer drawing = (MContainer) ShowRecordUtils.createRecord(1036);
        final int slideSpidCur = notes.clusterNumber * 1024;

        MContainer container = (MContainer) ShowRecordUtils.createRecord(61442);

        /* dg */
        {
            MsofbtDg rec = (MsofbtDg) DrawingRecordUtil.createRecord(61448, session);
            // Same instance rule as the master: the ordinal times 0x10.
            rec.getHeader().setInstance(0x0010 * slideCluster);
            rec.csp = 0x03;
            rec.spidCur = (slideSpidCur + 3);
            container.addChild(rec);
        }

        MContainer spCont = (MContainer) ShowRecordUtils.createRecord(61444);

        {
            // The trailing shape is created here but added to its container only after the group
            // container is attached, so the drawing's children stay in the order drawing record,
            // group, trailing shape.
            MsofbtSp shape = (MsofbtSp) DrawingRecordUtil.createRecord(61450, session);
            shape.spid = slideSpidCur;
            shape.grfPersistent = 0x0C00;

            /* spgr container */
            {
                MContainer spgrCont = (MContainer) DrawingRecordUtil.createRecord(61443, session);
                /* sp container */
                {
                    MContainer spContainer = (MContainer) DrawingRecordUtil.createRecord(61444,
                            session);

                    {
                        MsofbtSpgr rec = (MsofbtSpgr) DrawingRecordUtil.createRecord(61449, session);
                        rec.m_anchor = new byte[16];
                        for (int i = 0; i < rec.m_anchor.length; i++) {
                            rec.m_anchor[i] = 0;
                        }

                        spContainer.addChild(rec);
                    }
                    {
                        MsofbtSp groupShape = (MsofbtSp) DrawingRecordUtil.createRecord(61450, session);
                        // The group shape takes base+1 here, whereas the master gives its group
                        // shape the base itself.
                        groupShape.spid = slideSpidCur + 1;
                        groupShape.grfPersistent = 0x05;
                        groupShape.getHeader().setInstance(0x02);
                        spContainer.addChild(groupShape);
                    }
                    spgrCont.addChild(spContainer);

                }
                // index starts at 2 because base and base+1 are taken; after the slide image uses
                // base+2, shapeId receives base+3.
                int index = 2;
                spgrCont.addChild(createShapeContainerPart(SLIDEIMAGE, slideSpidCur + index++, session));

                int shapeId = slideSpidCur + index++;

                // Null or empty text yields no TextCharsAtom, and the body's client data then
                // holds only the text header.
                String text = notes.getNoteText();
                /* sp container */
                {
                    // The body is built inline rather than through createShapeContainerPart so
                    // that it carries the note text instead of the master's five level strings; it
                    // gets no style or base text property atom.
                    MContainer spContainer = (MContainer) ShowRecordUtils.createRecord(61444);

                    MsofbtSp bodyShape = createShape(shapeId, session);
                    MsofbtOPT shapeProp = createShapeProperties(NOTES_BODY, session);
                    // The NOTES_BODY anchor is the same box as the master body's, although its
                    // property table and placeholder values differ.
                    MsofbtClientAnchor clientAnchor = createClientAnchor(NOTES_BODY, session);
                    MContainer ph = createPlaceholderContainer(NOTES_BODY);

                    MContainer clientDataCont = (MContainer) ShowRecordUtils
                            .createRecord(61453);

                    TextHeaderAtom atom = createTextHeader(NOTES_BODY);
                    TextCharsAtom textCharsAtom = createTextChars(text);

                    if (atom != null) {
                        clientDataCont.addChild(atom);
                    }
                    if (textCharsAtom != null) {
                        clientDataCont.addChild(textCharsAtom);
                    }

                    spContainer.addChild(bodyShape);
                    spContainer.addChild(shapeProp);
                    spContainer.addChild(clientAnchor);
                    spContainer.addChild(ph);
                    spContainer.addChild(clientDataCont);
                    spgrCont.addChild(spContainer);
                }

                container.addChild(spgrCont);
            }

            /* spContainer */
            {
                // This is the same eight-property block as the master's trailing shape, with the
                // same instance 131 and 48-byte length.
                MsofbtOPT shapeProp = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, session);

                shapeProp.setProperty(385, 134217728L);
                shapeProp.setProperty(387, 134217733L);
                shapeProp.setProperty(403, 6864350L);
                shapeProp.setProperty(404, 9150350L);
                shapeProp.setProperty(0x01BF, 1179666L);
                shapeProp.setProperty(0x01FF, 524288L);
                shapeProp.setProperty(0x0304, 9L);

                shapeProp.setProperty(0x033F, 65537L);
                shapeProp.getHeader().setInstance((8 /* numProperties */ << 4) | 3);

                shapeProp.setRecordLength(48);
                spCont.addChild(shape);
                spCont.addChild(shapeProp);
            }

            container.addChild(spCont);
            drawing.addChild(container);
        }

        /* color scheme */
        ColorSchemeAtom schemeTheme = createColorScheme();

        notesSlide.addChild(notesAtom);
        notesSlide.addChild(drawing);
        notesSlide.addChild(schemeTheme);

        DrawingRecordUtil.getRecordSize(notesSlide);

        return notesSlide;
    }

    /**
     * Builds one placeholder shape container whose children are, in order: shape, property table,
     * client anchor and placeholder container, plus a client data container for the six text
     * types. MASTER_SLIDEIMAGE and SLIDEIMAGE match no case in the outer switch and get no client
     * data. Inside client data the order is: text header, text chars, style props, field data
     * atom, base text props, each added only when built for this type.
     */
    private static MContainer createShapeContainerPart(int sh_type, int sh_id, DocumentSession session) {
        MContainer spContainer = (MContainer) ShowRecordUtils.createRecord(61444);

        /* sp container */
        MsofbtSp shape = createShape(sh_id, session);
        MsofbtOPT shapeProp = createShapeProperties(sh_type, session);
        MsofbtClientAnchor clientAnchor = createClientAnchor(sh_type, session);
        MContainer ph = createPlaceholderContainer(sh_type);

        MContainer clientDataCont = null;
        switch (sh_type) {
        case MASTER_BODY:
        case DATETIME:
        case SLIDENUMBER:
        case FOOTER:
        case HEADER:
        case NOTES_BODY:
            clientDataCont = (MContainer) ShowRecordUtils.createRecord(61453);

            TextHeaderAtom atom = createTextHeader(sh_type);

            TextCharsAtom textCharsAtom = null;
            switch (sh_type) {
            case MASTER_BODY:
            case NOTES_BODY:
                // The body text is the five level strings joined by four newlines; its length must
                // agree with the per-level counts in createMasterTextProps.
                String strCopy = ShowModelResources.getString("IDS_NOTEMASTER_CLICKTOEDITMASTERTEXT") + "\n"
                        + ShowModelResources.getString("IDS_NOTEMASTER_SECONDLEVEL") + "\n"
                        + ShowModelResources.getString("IDS_NOTEMASTER_THIRDLEVEL") + "\n"
                        + ShowModelResources.getString("IDS_NOTEMASTER_FORTHLEVEL") + "\n"
                        + ShowModelResources.getString("IDS_NOTEMASTER_FIFTHLEVEL");
                textCharsAtom = (TextCharsAtom) ShowRecordUtils.createRecord(4000);
                textCharsAtom.textChars = BitmaskUtil.toChars(strCopy);
                // The length is two bytes per char, so a 40-char array gives 80.
                textCharsAtom.setRecordLength(2 * Array.getLength(textCharsAtom.textChars));
                break;
            case DATETIME:
            case SLIDENUMBER:
            case FOOTER:
            case HEADER:
                // The four field placeholders hold a single '*', so their length is 2.
                textCharsAtom = (TextCharsAtom) ShowRecordUtils.createRecord(4000);
                textCharsAtom.textChars = new char[1];
                textCharsAtom.textChars[0] = '*';
                textCharsAtom.setRecordLength(2 * 1);
                break;
            }
            // Two fixed style tables; each one's record length below equals its element count, 22
            // and 20.
            int[] para_data = { 2, 0, 0, 0, 0, 0, 0, 8, 0, 0, 2, 0, 2, 0, 0, 0, 0, 0, 2, 0, 12, 0 };

            int[] data2 = { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2, 0, 12, 0 };

            StyleTextPropAtom stpa = (StyleTextPropAtom) ShowRecordUtils.createRecord(4001);
            switch (sh_type) {
            case DATETIME:
            case SLIDENUMBER:
                stpa.data = para_data;
                stpa.setRecordLength(22);
                break;
            case FOOTER:
            case HEADER:
                stpa.data = data2;
                stpa.setRecordLength(20);
                break;
            // Body placeholders get no style atom, so the record created above is discarded.
            default:
                stpa = null;
                break;
            }

            BaseTextPropAtom btp = null;
            MAtom dataAtom = null;
            // Body placeholders get a base text property atom with one run per level; the four
            // field placeholders get a field data atom instead.
            switch (sh_type) {
            case MASTER_BODY:
            case NOTES_BODY:
                btp = createMasterTextProps();
                break;
            case DATETIME:
            case SLIDENUMBER:
            case FOOTER:
            case HEADER:
                dataAtom = createDataAtom(sh_type);
                break;
            default:
                break;
            }

            // The atoms are appended in this fixed order and null entries are skipped, so a type
            // lacking an atom keeps the order of the others.
            if (atom != null) {
                clientDataCont.addChild(atom);
            }
            if (textCharsAtom != null) {
                clientDataCont.addChild(textCharsAtom);
            }
            if (stpa != null) {
                clientDataCont.addChild(stpa);
            }
            if (dataAtom != null) {
                clientDataCont.addChild(dataAtom);
            }
            if (btp != null) {
                clientDataCont.addChild(btp);
            }
            break;
        }

        spContainer.addChild(shape);
        spContainer.addChild(shapeProp);
        spContainer.addChild(clientAnchor);
        spContainer.addChild(ph);
        if (clientDataCont != null) {
            spContainer.addChild(clientDataCont);
        }

        return spContainer;
    }

    /**
     * Every placeholder shape gets instance 0x12 and flags 0xA00, unlike the group shape (0x05)
     * and the trailing shape (0x0C00).
     */
    private static MsofbtSp createShape(int sh_id, DocumentSession session) {
        MsofbtSp shape = (MsofbtSp) DrawingRecordUtil.createRecord(61450, session);
        shape.getHeader().setInstance(0x12);
        shape.grfPersistent = 0xA00;
        shape.spid = sh_id;
        return shape;
    }

    // header instance: number of properties << 4 | version 3; record length: 6 bytes per property
    private static MsofbtOPT createShapeProperties(int sh_type, DocumentSession session) {

        // Each case fills a fixed table for one placeholder type and keeps the instance count and
        // length in step with its setProperty calls: 6 properties give 36 bytes, 8 give 48, 9 give
        // 54, 4 give 24 and 5 give 30. A type with no case leaves the record's instance and length
        // as created.
        MsofbtOPT shapeProp = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, session);

        switch (sh_type) {
        case MASTER_SLIDEIMAGE:
            shapeProp.setProperty(127, 262148L);
            shapeProp.setProperty(135, 1L);
            shapeProp.setProperty(383, 65536L);
            shapeProp.setProperty(447, 1114129L);
            shapeProp.setProperty(511, 589832L);
            shapeProp.setProperty(0x023F, 65537L);
            shapeProp.getHeader().setInstance(6 << 4 | 3);

            shapeProp.setRecordLength(36);
            break;
        case MASTER_BODY:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 29496112L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(8 << 4 | 3);
            shapeProp.setRecordLength(48);
            break;
        case DATETIME:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 14122080L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(8 << 4 | 3);
            shapeProp.setRecordLength(48);
            break;
        // SLIDENUMBER and FOOTER each add property 135 to the eight DATETIME-style properties,
        // hence (9 << 4) | 3 = 147 and 54 bytes.
        case SLIDENUMBER:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 29495024L);
            shapeProp.setProperty(135, 2L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(9 << 4 | 3);
            shapeProp.setRecordLength(54);
            break;
        case FOOTER:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 29498204L);
            shapeProp.setProperty(135, 2L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(9 << 4 | 3);
            shapeProp.setRecordLength(54);
            break;
        case HEADER:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 29494640L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(8 << 4 | 3);
            shapeProp.setRecordLength(48);
            break;
        // Four properties, so the instance is (4 << 4) | 3 = 67 and the length is 24.
        case SLIDEIMAGE:
            shapeProp.setProperty(127, 262148L);
            shapeProp.setProperty(447, 65537L);
            shapeProp.setProperty(511, 65537L);
            shapeProp.setProperty(0x0301, 3076L);
            shapeProp.getHeader().setInstance(4 << 4 | 3);
            shapeProp.setRecordLength(24);
            break;
        // Five properties, (5 << 4) | 3 = 83 and 30 bytes; properties 127, 128, 447 and 511 have
        // the same values as in MASTER_BODY.
        case NOTES_BODY:
            shapeProp.setProperty(127, 327681L);
            shapeProp.setProperty(128, 29496112L);
            shapeProp.setProperty(447, 1114113L);
            shapeProp.setProperty(511, 589825L);
            shapeProp.setProperty(0x0301, 3077L);
            shapeProp.getHeader().setInstance(5 << 4 | 3);
            shapeProp.setRecordLength(30);
            break;
        case 100:
            shapeProp.setProperty(133, 2L);
            shapeProp.setProperty(135, 1L);
            shapeProp.setProperty(385, 134217732L);
            shapeProp.setProperty(387, 134217728L);
            shapeProp.setProperty(447, 1048577L);
            shapeProp.setProperty(448, 134217729L);
            shapeProp.setProperty(511, 524296L);
            shapeProp.setProperty(0x0201, 134217730L);
            shapeProp.getHeader().setInstance(8 << 4 | 3);
            shapeProp.setRecordLength(48);
            break;
        default:
            break;
        }
        return shapeProp;
    }

    /**
     * Sets the 8-byte anchor's four edges for each placeholder type; a type with no case keeps the
     * record's initial values. By their coordinates, header sits top left, date top right, footer
     * bottom left and number bottom right, each 1872 wide and 288 tall.
     */
    private static MsofbtClientAnchor createClientAnchor(int sh_type, DocumentSession session) {
        int ty1 = 0;
        int tx1 = 0;
        int tx2 = 0;
        int ty2 = 0;

        MsofbtClientAnchor clientAnchor = (MsofbtClientAnchor) DrawingRecordUtil.createRecord(61456,
                session);
        clientAnchor.setRecordLength(8);

        switch (sh_type) {
        case MASTER_SLIDEIMAGE:
        case SLIDEIMAGE:
            // The slide image box is 3600 − 720 = 2880 wide and 2592 − 432 = 2160 tall, a 4:3
            // ratio.
            ty1 = 432;
            tx1 = 720;
            tx2 = 3600;
            ty2 = 2592;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case MASTER_BODY:
        case NOTES_BODY:
            // The body box is 3888 − 432 = 3456 wide and 5328 − 2736 = 2592 tall, starting 144
            // below the image's bottom edge at 2592.
            ty1 = 2736;
            tx1 = 432;
            tx2 = 3888;
            ty2 = 5328;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case DATETIME:
            ty1 = 0;
            // The right column runs from 2447 to 4319, the same 1872 width as the left column's 0
            // to 1872.
            tx1 = 2447;
            tx2 = 4319;
            ty2 = 288;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case SLIDENUMBER:
            // The bottom row spans 5471 to 5759, 288 high like the top row's 0 to 288.
            ty1 = 5471;
            tx1 = 2447;
            tx2 = 4319;
            ty2 = 5759;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case FOOTER:
            ty1 = 5471;
            tx1 = 0;
            tx2 = 1872;
            ty2 = 5759;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case HEADER:
            ty1 = 0;
            tx1 = 0;
            tx2 = 1872;
            ty2 = 288;
            clientAnchor.y1 = ty1;
            clientAnchor.x1 = tx1;
            clientAnchor.x2 = tx2;
            clientAnchor.y2 = ty2;
            break;
        case 100:
            clientAnchor.m_anchor[0] = (byte) 0x10;
            clientAnchor.m_anchor[1] = (byte) 0x0b;
            clientAnchor.m_anchor[2] = (byte) 0x50;
            clientAnchor.m_anchor[3] = (byte) 0x01;
            clientAnchor.m_anchor[4] = (byte) 0xd0;
            clientAnchor.m_anchor[5] = (byte) 0x05;
            clientAnchor.m_anchor[6] = (byte) 0xe0;
            clientAnchor.m_anchor[7] = (byte) 0x0d;
            break;

        }

        return clientAnchor;
    }

    /**
     * Wraps one placeholder atom in a container; the id written is the type constant itself, and
     * placement id and size vary per type. An id with no case leaves placement and size as
     * created.
     */
    private static MContainer createPlaceholderContainer(int placeholderID) {
        MContainer ph = (MContainer) ShowRecordUtils.createRecord(61457);
        OEPlaceholderAtom oep = (OEPlaceholderAtom) ShowRecordUtils.createRecord(3011);
        oep.placeholderID = placeholderID;
        oep.unknown = 0xF100;
        switch (placeholderID) {
        case MASTER_SLIDEIMAGE:
            oep.placementID = 2;
            oep.size = 0;
            break;
        case MASTER_BODY:
            oep.placementID = 3;
            oep.size = 2;
            break;
        case DATETIME:
            oep.placementID = 1;
            oep.size = 0;
            break;
        case SLIDENUMBER:
            oep.placementID = 5;
            oep.size = 2;
            break;
        case FOOTER:
            oep.placementID = 4;
            oep.size = 2;
            break;
        case HEADER:
            oep.placementID = 0;
            oep.size = 2;
            break;
        case SLIDEIMAGE:
            oep.placementID = 0;
            oep.size = 0;
            break;
        case NOTES_BODY:
            oep.placementID = 1;
            oep.size = 0;
            break;

        }
        ph.addChild(oep);

        return ph;
    }

    /**
     * Body placeholders get TxType 2 and the four field placeholders get 4; other types keep the
     * record's initial TxType. It never returns null.
     */
    private static TextHeaderAtom createTextHeader(int sh_type) {
        TextHeaderAtom textHeader = (TextHeaderAtom) ShowRecordUtils.createRecord(3999);
        switch (sh_type) {
        case MASTER_BODY:
        case NOTES_BODY:
            textHeader.TxType = 2;
            break;
        case DATETIME:
        case SLIDENUMBER:
        case FOOTER:
        case HEADER:
            textHeader.TxType = 4;
            break;
        default:
            break;
        }

        return textHeader;
    }

    /**
     * Picks a separate record type for each of the four field placeholders and returns null for
     * any other type. The chosen atom gets four zero data entries and record length 4.
     */
    private static MAtom createDataAtom(int sh_type) {
        MAtom dataAtom = null;
        switch (sh_type) {
        case DATETIME:
            dataAtom = (MAtom) ShowRecordUtils.createRecord(4088);
            break;
        case SLIDENUMBER:
            dataAtom = (MAtom) ShowRecordUtils.createRecord(4056);
            break;
        case FOOTER:
            dataAtom = (MAtom) ShowRecordUtils.createRecord(4090);
            break;
        case HEADER:
            dataAtom = (MAtom) ShowRecordUtils.createRecord(4089);
            break;
        default:
            break;
        }

        if (dataAtom != null) {
            dataAtom.data = new int[4];
            for (int i = 0; i < dataAtom.data.length; i++) {
                dataAtom.data[i] = 0;
            }
            dataAtom.setRecordLength(4);
        }

        return dataAtom;
    }

    /**
     * Builds the body's per-level runs: for each of levels 0 to 4 it writes the level string's
     * length (newline included) as an int, then the level number as a short. The fifth string has
     * no newline, yet its count is written one larger, so a 12-char fifth level is written as 13.
     * The five counts therefore sum to the joined body text length plus one.
     */
    private static BaseTextPropAtom createMasterTextProps() {
        BaseTextPropAtom btp = (BaseTextPropAtom) ShowRecordUtils.createRecord(4002);

        String strCopy = ShowModelResources.getString("IDS_NOTEMASTER_CLICKTOEDITMASTERTEXT") + "\n";
        String strCopy1 = ShowModelResources.getString("IDS_NOTEMASTER_SECONDLEVEL") + "\n";
        String strCopy2 = ShowModelResources.getString("IDS_NOTEMASTER_THIRDLEVEL") + "\n";
        String strCopy3 = ShowModelResources.getString("IDS_NOTEMASTER_FORTHLEVEL") + "\n";
        String strCopy4 = ShowModelResources.getString("IDS_NOTEMASTER_FIFTHLEVEL");

        CharArrayWriter wr = new CharArrayWriter();

        DrawingRecordUtil.writeInt(wr, strCopy.length()); // number of chars
        DrawingRecordUtil.writeShort(wr, 0);

        DrawingRecordUtil.writeInt(wr, strCopy1.length()); // number of chars
        DrawingRecordUtil.writeShort(wr, 1);

        DrawingRecordUtil.writeInt(wr, strCopy2.length()); // number of chars
        DrawingRecordUtil.writeShort(wr, 2);

        DrawingRecordUtil.writeInt(wr, strCopy3.length()); // number of chars
        DrawingRecordUtil.writeShort(wr, 3);

        DrawingRecordUtil.writeInt(wr, strCopy4.length() + 1); // number of chars
        DrawingRecordUtil.writeShort(wr, 4);

        // Each char written is widened into an int entry, and the record length equals the number
        // of chars written.
        int data[] = new int[wr.size()];
        char[] oDatechar = wr.toCharArray();
        for (int i = 0; i < wr.size(); i++) {
            data[i] = oDatechar[i];
        }
        btp.data = data;

        btp.setRecordLength(wr.size());

        return btp;

    }

    /**
     * Returns eight fixed scheme colors at indices 0 to 7 with instance 0x10, identical for the
     * master and every notes slide.
     */
    private static ColorSchemeAtom createColorScheme() {
        ColorSchemeAtom schemeTheme = (ColorSchemeAtom) ShowRecordUtils
                .createRecord(2032);
        schemeTheme.getHeader().setInstance(0x10);
        schemeTheme.setColor(0, 16777215L);
        schemeTheme.setColor(1, 0L);
        schemeTheme.setColor(2, 8421504L);
        schemeTheme.setColor(3, 0L);
        schemeTheme.setColor(4, 10079232L);
        schemeTheme.setColor(5, 13382451L);
        schemeTheme.setColor(6, 16764108L);
        schemeTheme.setColor(7, 11711154L);

        return schemeTheme;
    }

    /**
     * Returns null for null or empty text, so callers skip the atom. If a step after creating the
     * record throws, the exception is logged and the record made so far is returned rather than
     * null.
     */
    private static TextCharsAtom createTextChars(String text) {
        TextCharsAtom textCharsAtom = null;
        try {
            if (text == null || text.length() == 0) {
                return null;
            }

            textCharsAtom = (TextCharsAtom) ShowRecordUtils.createRecord(4000);
            textCharsAtom.textChars = BitmaskUtil.toChars(text);
            textCharsAtom.setRecordLength(2 * Array.getLength(textCharsAtom.textChars));
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return textCharsAtom;
    }

    // placeholder ids
    private static final int MASTER_SLIDEIMAGE = 5;
    /**
     * These values are the ids written into each placeholder atom and select the case in every
     * helper's switch; they run consecutively from 5 to 12.
     */
    private static final int MASTER_BODY = 6;
    private static final int DATETIME = 7;
    private static final int SLIDENUMBER = 8;
    private static final int FOOTER = 9;
    private static final int HEADER = 10;
    private static final int SLIDEIMAGE = 11;
    private static final int NOTES_BODY = 12;
}
