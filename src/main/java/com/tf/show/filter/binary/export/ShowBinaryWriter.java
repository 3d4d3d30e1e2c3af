package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.ex.ShowTextAction;
import com.tf.base.TFLog;
import com.tf.common.dlg.UnitUtil;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.DrawingContainerBuilder;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.util.ColorSchemeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.NamedCounter;
import com.tf.show.doc.CustomShow;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLinkInfo;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.TextStyleSource;
import com.tf.show.doc.anim.CTCornerDirectionTransition;
import com.tf.show.doc.anim.CTEightDirectionLordedorTransition;
import com.tf.show.doc.anim.CTEightDirectionTransition;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.CTInOutTransition;
import com.tf.show.doc.anim.CTOptionalBlackTransition;
import com.tf.show.doc.anim.CTOrientationTransition;
import com.tf.show.doc.anim.CTSideDirectionTransition;
import com.tf.show.doc.anim.CTSplitTransition;
import com.tf.show.doc.anim.CTWheelTransition;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.external.ExternalWAVAudioObject;
import com.tf.show.doc.media.WavSoundFile;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;

import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.FilterFactory;
import com.tf.show.filter.LayoutFilter;
import com.tf.show.filter.SlideCommentWriter;
import com.tf.show.filter.binary.animation.BinaryRecordUtilities;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExHyperlinkFlags;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.RatioAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.SlideViewInfoAtom;
import com.tf.show.filter.binary.record.SoundCollAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.IsoDateUtils;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PlaceholderResolver;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.awt.Point;
import java.io.CharArrayWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.Set;

/**
 * Holds the writers that encode shapes, text and drawings, plus the two tables the build steps
 * share through these public fields.
 */
public class ShowBinaryWriter {

    /**
     * Encodes shape properties through createOPT and is passed to the picture bullet builder; its
     * temporary file is what toRoBinary exposes.
     */
    public ShowTextAction escherWriter;
    /**
     * The session given to the constructor; it is passed to every writer and to the notes record
     * builders.
     */
    public DocumentSession binaryStream;
    /**
     * Maps each layout with overridden placeholders to the slide id it gets as a master of its
     * own. createDocumentAtom fills it with ids counting up from the highest master id. Its
     * insertion order sets the order of the layout masters in writeDocument and of their entries
     * in the master slide list. A layout absent from this map is exported inside its master
     * through exportLayout.
     */
    public LinkedHashMap layoutSlideIds  = new LinkedHashMap();
    /**
     * A ShowDrawingWriter built on escherWriter; it supplies the drawing group record and each
     * slide's drawing container.
     */
    public DrawingContainerBuilder drawingWriter;
    /**
     * Text atom state shared with escherWriter; initWriters creates it.
     */
    public TextAtomBuilder writerContext;
    /**
     * Ids of the external objects to write, filled by writeDocument before createDocumentRecord
     * runs. Its order is the order of the ExObjList entries and of the OLE data after the notes
     * slides. A hyperlink's position in it, counted from 1, becomes the ObjectID of its tooltip
     * entry.
     */
    public ArrayList externalObjectIds = new ArrayList();

    /**
     * Keeps the stream and builds the writers at once, so the build methods and getters can be
     * used right after construction.
     */
    public ShowBinaryWriter(DocumentSession strm) {
        binaryStream = strm;
        initWriters();
    }

    /**
     * Creates the writers in dependency order: the text context first, then escherWriter using it
     * and the stream, then the drawing writer wrapping escherWriter. Calling it again replaces all
     * three with new instances.
     */
    public void initWriters() {
        writerContext = new TextAtomBuilder();
        escherWriter = new ShowTextAction(writerContext, binaryStream);
        drawingWriter = new ShowDrawingWriter(escherWriter, binaryStream);
    }

    public final ShowTextAction getEscherWriter() {
        return escherWriter;
    }

    /**
     * Builds the record tree for the whole document and returns it with every length set. The
     * children are appended in this order: Document, masters, overridden layouts, notes master,
     * handout master, slides, notes slides, OLE data. The persist-reference counting in
     * createDocumentAtom, the slide lists and createExObjList assumes this order, so changing it
     * here means changing those sums too.
     */
    public final MContainer writeDocument(ShowDoc doc) {
        MContainer docContainer = new MContainer(new MHeader());
        boolean bHasNotes = false;
        MContainer master = doc.notesContainer;
        DrawingIDMap idMap = doc.getIDMap();
        // Notes are prepared before anything else because createDocumentAtom, reached through
        // createDocumentRecord, reads doc.notesContainer to assign the notes master its persist
        // reference.
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.notes != null) {
                bHasNotes = true;
                // The notes master is built only once, on the first slide found with notes, and is
                // stored on the document; a shape count of 7 is then set for the cluster after the
                // last one.
                if (master == null) {
                    master = NotesRecordBuilder.buildNotesMaster(doc, binaryStream);
                    doc.notesContainer = master;
                    idMap.setShapeCount(idMap.getLastClusterNumber() + 1, 7);
                }
                Notes note = slide.notes;
                // Notes still holding -1 have no drawing cluster yet, so each takes the next
                // cluster number and gets a shape count of 3. Example: a last cluster of 4 gives
                // these notes cluster 5.
                if (note.clusterNumber == -1) {
                    note.clusterNumber = idMap.getLastClusterNumber() + 1;
                    idMap.setShapeCount(note.clusterNumber, 3);
                }
            }
        }
        // With no notes on any slide, a notes master kept on the document is dropped, so it is
        // neither appended nor counted in any persist reference.
        if (!bHasNotes) {
            doc.notesContainer = null;
        }

        //collect external object id
        Map<Integer, ExternalObject> eom = doc.getExternalObjects();
        // An object is kept only when something reaches it. Every hyperlink object is kept, and
        // any other object is kept when its id appears as an OLE reference on a shape of a master,
        // layout or slide. An empty map leaves externalObjectIds empty, so createExObjList returns
        // null.
        if (eom.size() != 0) {
            HashSet oleObjectIds = new HashSet();

            for (Iterator it = doc.getMasters().iterator(); it.hasNext();) {
                collectOleObjectIds(oleObjectIds, (Master) it.next());
            }
            for (Iterator it = doc.getLayouts().iterator(); it.hasNext();) {
                collectOleObjectIds(oleObjectIds, (Layout) it.next());
            }
            for (Iterator it = doc.getSlides().iterator(); it.hasNext();) {
                collectOleObjectIds(oleObjectIds, (Slide) it.next());
            }

            // The ids are taken in the map's key order, which becomes their order in
            // externalObjectIds and therefore in the ExObjList and the OLE data.
            for (Iterator it = eom.keySet().iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                if (eom.get(id) instanceof ExternalHyperlinkObject || oleObjectIds.contains(id))
                    externalObjectIds.add(id);
            }
        }

        //-------Document--------
        Document showDocument = createDocumentRecord(doc);
        // createDocumentRecord has just filled layoutSlideIds and stored each notes id; the layout
        // loop and the slide containers below depend on both. The closing computeRecordSize over
        // the whole tree sets these lengths again.
        DrawingRecordUtil.getRecordSize(showDocument);
        docContainer.addChild(showDocument);

        //-------MainMaster------
        HashMap masterSlideMap = new HashMap();
        // masterSlideMap links each Master to its finished MainMaster, so every overridden layout
        // can copy records from its own master's record in the next loop.
        for (int i = 0; i < doc.getMasterCount(); i++) {
            Master slide = doc.getMasters().get(i);
            MainMaster masterSlide = createMainMaster(doc, slide);
            DrawingRecordUtil.getRecordSize(masterSlide);
            docContainer.addChild(masterSlide);
            masterSlideMap.put(slide, masterSlide);
        }

        //------LayoutMaster-----
        for (Iterator it = layoutSlideIds.keySet().iterator(); it.hasNext();) {
            Layout layout = (Layout) it.next();
            Master master2 = doc.getMasterOf(layout);
            // The layout's position among its master's layouts, counted from 1. A layout id
            // missing from that list gives 0. Example: the third layout id in the list gives 3.
            int positionInMaster = doc.getLayoutIdsForMaster(master2).indexOf(Integer.valueOf(layout.slideId)) + 1;
            MainMaster layoutMaster = createLayoutMaster(layout, positionInMaster, (MainMaster) masterSlideMap.get(master2));
            DrawingRecordUtil.getRecordSize(layoutMaster);
            docContainer.addChild(layoutMaster);
        }

        //------NotesMaster-----
        master = doc.notesContainer;
        if (master != null) {
            docContainer.addChild(master);
        }

        //------HandoutMaster-----
        master = doc.drawingContainer;
        // The handout master is a prebuilt container on the document. Its shape anchors are
        // flagged as master shapes before it is appended.
        if (master != null) {
            markMasterShapes(master);
            docContainer.addChild(master);
        }

        //------Slide-----
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            MContainer slideContainer = createSlideContainer(slide);
            computeRecordSize(slideContainer);
            docContainer.addChild(slideContainer);
        }

        //------Notes-----
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.notes != null) {
                docContainer.addChild(NotesRecordBuilder.buildNotesSlide(slide, binaryStream));
            }
        }

        eom = doc.getExternalObjects();
        // Only OLE objects add a record here, in externalObjectIds order. createExObjList raises
        // its persist reference for the same objects in the same order, so each embed entry points
        // at the data appended here.
        for (Iterator iter = externalObjectIds.iterator(); iter.hasNext();) {
            ExternalObject eo = eom.get((Integer) iter.next());

            if (eo instanceof ExternalOLEObject) {
                ExternalOLEObject oleObject = (ExternalOLEObject) eo;
                docContainer.addChild(oleObject.data);
            }
        }

        // Sizes the whole tree from the leaves up. The returned total is ignored; only the lengths
        // stored in the records matter.
        computeRecordSize(docContainer);
        return docContainer;
    }

    /**
     * Builds the Document container. Every part is created first and then appended in a fixed
     * order. createDocumentAtom runs first because it fills layoutSlideIds, which
     * createMasterSlideList, createNotesSlideList, createSlideList and createExObjList read when
     * they count persist references.
     */
    public final Document createDocumentRecord(ShowDoc doc) {
        Document showDocument = (Document) ShowRecordUtils.createRecord(1000);
        // Must stay the first call: besides returning the atom, it fills layoutSlideIds for the
        // lists built below.
        DocumentAtom docAtom = createDocumentAtom(doc);

        //--------- _DocumentTextInfo ----------
        MContainer docTextContainer = (MContainer) ShowRecordUtils.createRecord(1010);
        // The text environment container gets instance 47 and holds a font info atom of four zero
        // bytes with instance 48.
        MContainer docEnvContainer = (MContainer) ShowRecordUtils.createRecord(4040);
        docEnvContainer.getHeader().setInstance(47);
        MAtom documentFontInfo = (MAtom) ShowRecordUtils.createRecord(4050);
        documentFontInfo.data = new int[] { 0, 0, 0, 0 };
        documentFontInfo.setLength(4L);
        documentFontInfo.getHeader().setInstance(48);
        docEnvContainer.addChild(documentFontInfo);

        MAtom documentDefaultCharAtom = (MAtom) ShowRecordUtils.createRecord(4004);
        CharacterAttributes defaultCharAttributes = doc.getDefaultLayoutTextStyle();
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        // The default character style is serialized into a CharArrayWriter. Each char then becomes
        // one int of the atom's data, and the length is set to the char count, so each char stands
        // for one byte. The same copy pattern recurs throughout this class.
        CharStyleWriter.writeCharStyle(charArrayWriter, defaultCharAttributes, doc);
        int[] data = new int[charArrayWriter.size()];
        char[] cArray = charArrayWriter.toCharArray();
        for (int i =0;i< charArrayWriter.size() ; i++){
            data[i] = cArray[i];
        }
        documentDefaultCharAtom.data = data;
        documentDefaultCharAtom.setLength(charArrayWriter.size());

        MAtom titleTextAtom = createTitleTextAtom(doc);

        MAtom outlineTextAtom = createOutlineTextAtom(doc);

        MAtom defaultMasterStyle = MasterStyleAtomBuilder.createMasterStyleAtom(doc,4);

        FontCollection fontCollection = createFontCollection(doc);

        //--------- finish _DocumentTextInfo -------
        docTextContainer.addChild(docEnvContainer);
        docTextContainer.addChild(fontCollection);
        docTextContainer.addChild(documentDefaultCharAtom);
        docTextContainer.addChild(titleTextAtom);
        docTextContainer.addChild(outlineTextAtom);
        docTextContainer.addChild(defaultMasterStyle);

        MContainer soundCollectionContainer = createSoundCollection(doc);

        MContainer drawingGroupContainer = (MContainer) ShowRecordUtils.createRecord(1035);
        // The drawing group record comes from drawingWriter and is wrapped in a container created
        // here.
        MRecord drawingGroup = drawingWriter.buildDrawingGroupContainer(doc);
        drawingGroupContainer.addChild(drawingGroup);

        SlideListWithText mainMasterSlideList = createMasterSlideList(doc);

        MContainer documentSlideShowDocInfoAtom = (MContainer) ShowRecordUtils.createRecord(2000);

        ShowAtomFactory viewInfoUtil = new ShowAtomFactory();
        MContainer slideViewInfo;

        // An existing slide view info from the document is reused, and it gets a normal-mode
        // ViewInfoAtom at 100 only when it has no child of type 1021. Otherwise a new one is built
        // with guides shown, snap to grid on, snap to shapes off and two guides at 2160 and 2880.
        if (doc.slideViewInfo!=null) {
            slideViewInfo = doc.slideViewInfo;
            ViewInfoAtom viewInfoAtom = (ViewInfoAtom)slideViewInfo.findChildByType(1021);
            if (viewInfoAtom == null) {
                slideViewInfo.addChild(viewInfoUtil.createViewInfo(viewInfoUtil.modeNormal, 100, true));
            }
        } else {
            slideViewInfo = (MContainer) ShowRecordUtils.createRecord(1018);

            SlideViewInfoAtom slideViewInfoAtom = (SlideViewInfoAtom) ShowRecordUtils.createRecord(1022);
            slideViewInfoAtom.showGuides = 1;
            slideViewInfoAtom.snapToGrid = 1;
            slideViewInfoAtom.snapToShape = 0;
            slideViewInfo.addChild(slideViewInfoAtom);
            slideViewInfo.addChild(viewInfoUtil.createViewInfo(viewInfoUtil.modeNormal, 100, true));
            slideViewInfo.addChild(ShowAtomFactory.createGuide(0, 2160));
            slideViewInfo.addChild(ShowAtomFactory.createGuide(1, 2880));
        }

        documentSlideShowDocInfoAtom.addChild(slideViewInfo);

        MContainer outlineViewInfo = (MContainer) ShowRecordUtils.createRecord(1031);
        // The outline view info is always built fresh, in draft mode at 33 with the flag false.
        // The summary view info is copied from the document only when present.
        outlineViewInfo.addChild(viewInfoUtil.createViewInfo(viewInfoUtil.modeDraft, 33, false));
        documentSlideShowDocInfoAtom.addChild(outlineViewInfo);


        //SummaryViewInfo
        if (doc.summaryViewInfo != null)
           documentSlideShowDocInfoAtom.addChild(doc.summaryViewInfo);

        // picture bullets, hyperlinks, CommentIndexAtom data
        ImageBulletRecordBuilder imageBulletRecordBuilder = new ImageBulletRecordBuilder();
        MContainer tagContainer = null;

        // The tag container is created only when something goes into it: picture bullets first,
        // then hyperlink tooltips, then the comment author index. With none of the three, no tag
        // container is added.
        if(doc.getPictureBullets().size() != 0){
            tagContainer = ImageBulletRecordBuilder.createTagContainer();
            ImageBulletRecordBuilder.addTagRecord(tagContainer, imageBulletRecordBuilder.buildPictureBullets(doc
                    .getPictureBullets(), escherWriter));
        }

        // createHyperlinkTooltips reads externalObjectIds, so it relies on writeDocument having
        // filled that list before calling this method.
        MContainer tagContainer2 = createHyperlinkTooltips(doc);

        if (tagContainer2 != null) {
            if (tagContainer == null)
                tagContainer = (MContainer) ShowRecordUtils.createRecord(5000);
            tagContainer.addChild(tagContainer2);
        }

        tagContainer2 = createCommentIndexTag(doc);
        if (tagContainer2 != null) {
            if (tagContainer == null)
                tagContainer = (MContainer) ShowRecordUtils.createRecord(5000);
            tagContainer.addChild(tagContainer2);
        }

        if (tagContainer != null) {
            documentSlideShowDocInfoAtom.addChild(tagContainer);
        }

        // The slide list is built here, before any slide container, because it stores each notes
        // id that createSlideAtom later writes into the slide atom.
        SlideListWithText slideList = createSlideList(doc);

        SlideListWithText notesSlideList = createNotesSlideList(doc);

        // From here the children are appended in their final order; optional parts are skipped
        // when their builder returned null.
        showDocument.addChild(docAtom);

        // Present only when writeDocument collected external object ids.
        ExObjList eol = createExObjList(doc);
        if (eol != null){
            showDocument.addChild(eol);
        }

        showDocument.addChild(docTextContainer);

        if (soundCollectionContainer != null){
            showDocument.addChild(soundCollectionContainer);
        }

        showDocument.addChild(drawingGroupContainer);

        showDocument.addChild(mainMasterSlideList);

        showDocument.addChild(documentSlideShowDocInfoAtom);

        // The slide headers and footers list always has instance 63, with flag 2 set and date
        // format 0. When the document has notes settings, a second list with instance 79 is added
        // through createHeadersFootersContainer.
        MContainer documentList = (MContainer) ShowRecordUtils.createRecord(4057);
        documentList.getHeader().setInstance(63);
        HeadersFootersAtom headersFooterAtom = (HeadersFootersAtom) ShowRecordUtils.createRecord(4058);
        headersFooterAtom._flags |= 2;
        headersFooterAtom._dateFormatId = 0;
        documentList.addChild(headersFooterAtom);

        showDocument.addChild(documentList);

        if (doc.notesHeadersFooters != null) {
            showDocument.addChild(createHeadersFootersContainer(doc.notesHeadersFooters, 79));
        }

        if (slideList != null)
            showDocument.addChild(slideList);

        if (notesSlideList != null)
            showDocument.addChild(notesSlideList);

        // Document Info Atom
        SlideShowSettings slideshow = doc.getSlideShowSettings();
        SSDocInfoAtom docInfoAtom = (SSDocInfoAtom)ShowRecordUtils.createRecord(1025);

        // Show type: BROWSED sets flag 16, plus 256 when the scrollbar is not shown; KIOSK sets
        // 32; any other type sets neither.
        SlideShowSettings.ShowType showType = (SlideShowSettings.ShowType) slideshow
            .getSetting(SlideShowSettings.Key.SHOW_TYPE);
        switch (showType) {
            case BROWSED:
                docInfoAtom.setFlag(16, true);
                if (!((Boolean) slideshow.getSetting(SlideShowSettings.Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR)).booleanValue()) {
                    docInfoAtom.setFlag(256, true);
                }
                break;
            case KIOSK:
                docInfoAtom.setFlag(32, true);
                break;
        }

        // Flag 128 follows LOOP. Flags 64 and 2 are inverted, and are set when narration or
        // animation is turned off.
        docInfoAtom.setFlag(128, ((Boolean)slideshow.getSetting(SlideShowSettings.Key.LOOP)).booleanValue());
        docInfoAtom.setFlag(64, !((Boolean)slideshow.getSetting(SlideShowSettings.Key.SHOW_NARRATION)).booleanValue());
        docInfoAtom.setFlag(2, !((Boolean)slideshow.getSetting(SlideShowSettings.Key.SHOW_ANIMATION)).booleanValue());

        // Flags 4 and 8 record which slide list was chosen: neither for all slides, 4 for a range,
        // 8 for a custom show.
        switch (((SlideShowSettings.SlideListChoice)slideshow.getSetting(SlideShowSettings.Key.SLIDE_LIST_CHOICE))) {
            case ALL_SLIDES:
                docInfoAtom.setFlag(4, false);
                docInfoAtom.setFlag(8, false);
                break;
            case RANGE:
                docInfoAtom.setFlag(4, true);
                docInfoAtom.setFlag(8, false);
                break;
            case CUSTOM_SHOW:
                docInfoAtom.setFlag(4, false);
                docInfoAtom.setFlag(8, true);
                break;
        }

        // An empty presentation writes 0 for both ends. Otherwise the start is kept only if it is
        // above 0 and below the slide count, or else it is 1. The end is kept if it is above 0 and
        // below the count, or else it becomes the count. Example: 12 slides with a range of 3 to
        // 20 writes 3 to 12.
        if (doc.getSlideCount() == 0) {
            docInfoAtom.startSlide = 0;
            docInfoAtom.endSlide = 0;
        } else {
            Integer start = (Integer) slideshow.getSetting(SlideShowSettings.Key.SLIDE_LIST_CHOICE_RANGE_START);
            if (start.intValue() > 0 && doc.getSlideCount() > start.intValue())
                docInfoAtom.startSlide = start;
            else
                docInfoAtom.startSlide = 1;

            start = (Integer) slideshow.getSetting(SlideShowSettings.Key.SLIDE_LIST_CHOICE_RANGE_END);
            if (start.intValue() > 0 && start.intValue() < doc.getSlideCount())
                docInfoAtom.endSlide = start;
            else
                docInfoAtom.endSlide = doc.getSlideCount();
        }

        // The custom show is referred to by id. An id of 0 or below, or one with no matching show,
        // writes an empty name.
        Integer namedSlideId = (Integer)slideshow.getSetting(SlideShowSettings.Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID);
        String namedSlideName;
        if (namedSlideId.intValue() > 0) {
            CustomShow ddc = doc.getCustomShow(namedSlideId.intValue());
            if (ddc != null)
                namedSlideName = ddc.name;
            else
                namedSlideName = "";
        } else {
            namedSlideName = "";
        }

        docInfoAtom.namedShow = namedSlideName;

        docInfoAtom.setFlag(1, ((Boolean)slideshow.getSetting(SlideShowSettings.Key.USE_TIMING)).booleanValue());
        // Flag 1 follows USE_TIMING, and the pen colour is written as the raw value of its
        // MSOColor.
        docInfoAtom.penColor = ((MSOColor)slideshow.getSetting(SlideShowSettings.Key.PEN_COLOR)).value;

        if (docInfoAtom != null)
            showDocument.addChild(docInfoAtom);

        MContainer namedShows = createNamedShows(doc);
        if (namedShows != null)
            showDocument.addChild(namedShows);

        // The filter factory appends a presentation-level record built from the document, and the
        // Document then ends with an atom of type 1002.
        SlideCommentWriter filterFactory = FilterFactory.getInstance();
        showDocument.addChild(filterFactory.exportPresentation(doc));

        showDocument.addChild((MAtom)ShowRecordUtils.createRecord(1002));

        return showDocument;
    }

    /**
     * The headers and footers container (instance 63 for slides, 79 for notes) of the settings:
     * the visibility flags (date 1, today's date 2, user date 4, slide number 8, header 16,
     * footer 32), the date format and the texts.
     */
    private static MContainer createHeadersFootersContainer(ShowHeaderFooter settings, int instance) {
        MContainer container = (MContainer) ShowRecordUtils.createRecord(4057);
        container.getHeader().setInstance(instance);
        HeadersFootersAtom atom = (HeadersFootersAtom) ShowRecordUtils.createRecord(4058);
        atom._dateFormatId = settings.dateFormatId;
        atom._flags = (settings.dateVisible ? 1 : 0) | (settings.todayDateVisible ? 2 : 0) | (settings.userDateVisible ? 4 : 0)
                | (settings.slideNumberVisible ? 8 : 0) | (settings.headerVisible ? 16 : 0) | (settings.footerVisible ? 32 : 0);
        container.addChild(atom);
        String[] texts = {settings.userDateText, settings.headerText, settings.footerText};
        // Texts are written in fixed slots, and each takes its slot number as instance: 0 user
        // date, 1 header, 2 footer. A null or empty text is skipped, so only the slots present
        // appear. Lengths are two bytes per char.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null && texts[i].length() > 0) {
                CString text = (CString) ShowRecordUtils.createRecord(4026);
                text.text = texts[i];
                text.setLength(texts[i].length() * 2);
                text.getHeader().setInstance(i);
                container.addChild(text);
            }
        }
        return container;
    }

    /**
     * Builds the DocumentAtom: slide and notes sizes, zoom, the persist references of the notes
     * and handout masters, the first slide number and the size type. As a side effect it fills
     * layoutSlideIds, which later build steps rely on.
     */
    public DocumentAtom createDocumentAtom(ShowDoc doc) {

        Dimension pageDim = doc.getPageSetup()._paperSize;

        DocumentAtom docAtom = (DocumentAtom)ShowRecordUtils.createRecord(1001);
        docAtom.getHeader().setInstance(1);

        docAtom.slideSize = new PointAtom();
        // The page size is converted with tenthsToQuarterPoints; the comment anchors in
        // createSlideContainer are converted the same way.
        docAtom.slideSize.x = UnitConverter.tenthsToQuarterPoints(pageDim.width);
        docAtom.slideSize.y = UnitConverter.tenthsToQuarterPoints(pageDim.height);
        docAtom.noteSize = new PointAtom();
        // The notes size uses the same two numbers with the smaller as width; portrait other views
        // keep that order and landscape swaps it. Example: a slide of 5760 by 4320 gives notes of
        // 4320 by 5760 when other views are portrait, and 5760 by 4320 otherwise.
        int notesWidth = docAtom.slideSize.x;
        int notesHeight = docAtom.slideSize.y;
        if (docAtom.slideSize.x >= docAtom.slideSize.y) {
            notesWidth = docAtom.slideSize.y;
            notesHeight = docAtom.slideSize.x;
        }
        if (((doc.getPageSetup())._bOtherViewsPortrait)) {
            docAtom.noteSize.x = notesWidth;
            docAtom.noteSize.y = notesHeight;
        } else {
            docAtom.noteSize.x = notesHeight;
            docAtom.noteSize.y = notesWidth;
        }

        // A zoom ratio of 5 over 10; both master references start at 0 and are set below only when
        // those masters exist.
        docAtom.serverZoom = new RatioAtom();
        docAtom.serverZoom.numer = 5;
        docAtom.serverZoom.denom = 10;
        docAtom.notesMasterPersist = 0;
        docAtom.handoutMasterPersist = 0;

        int masterId;
        int docnodeId = 2;
        // Expects at least one master, since the first master's id seeds the maximum. docnodeId
        // starts at 2 and rises once per master, so it ends as the persist reference just after
        // the masters. Example: masters with ids 3 and 7 leave masterId at 7 and docnodeId at 4.
        masterId =  (doc.getMasters().get(0)).slideId;
        for (int i = 0; i < doc.getMasters().size(); ++i, ++docnodeId) {
            masterId =  Math.max(masterId, (doc.getMasters().get(i)).slideId);
        }

        // Each layout whose placeholders are overridden gets the next slide id above the highest
        // master id and uses one persist reference. Layouts are visited master by master in each
        // master's layout order. Example: continuing from masterId 7, two such layouts become 8
        // and 9, and docnodeId becomes 6.
        for (int i = 0; i < doc.getMasters().size(); i++) {
            ArrayList layouts = doc.getLayoutIdsForMaster(doc.getMasters().get(i));
            for (int j = 0; j < layouts.size(); ++j) {
                Layout layout = doc.getLayoutById(((Integer) layouts.get(j)).intValue());
                if(PlaceholderResolver.isLayoutOverridden(layout)){
                    layoutSlideIds.put(layout, ++masterId);
                    ++docnodeId;
                }
            }
        }

        // The notes master and then the handout master take the next references; an absent one
        // keeps 0 and uses no reference.
        if (doc.notesContainer != null) {
            docAtom.notesMasterPersist = docnodeId;
            ++docnodeId;
        }
        if (doc.drawingContainer != null) {
            docAtom.handoutMasterPersist = docnodeId;
        }

        docAtom.firstSlideNum = doc.getPageSetup()._nFirstSlideNumber;
        docAtom.slideSizeType = (short)((doc.getPageSetup())._nPaperType);

        // Paper type 7 is written as 6 with a fixed size of 8064 by 6048, swapped to 6048 by 8064
        // when the slide is not wider than tall.
        if (docAtom.slideSizeType == 7) {
            docAtom.slideSizeType = 6;
            if (docAtom.slideSize.x > docAtom.slideSize.y) {
                docAtom.slideSize.x = 8064;
                docAtom.slideSize.y = 6048;
            } else {
                docAtom.slideSize.y = 8064;
                docAtom.slideSize.x = 6048;
            }
        }

        // Fonts are not embedded and comments are shown; the title flag and text direction are
        // copied from the document.
        docAtom.saveWithFonts = false;
        docAtom.omitTitlePlace = doc.omitTitlePlace;
        docAtom.rightToLeft = doc.rightToLeft;
        docAtom.showComment = true;

        return docAtom;
    }

    /**
     * Builds the external object list, or returns null when no external object ids were collected.
     * Each object becomes one entry according to its type. WAV audio by reference, hyperlinks
     * whose strings cannot be built, and unhandled types add no entry.
     */
    public ExObjList createExObjList(ShowDoc doc) {
        ExObjList eol;
        if(externalObjectIds.size()==0)
            eol = null;
        else {
            // OLE storages take references after everything writeDocument appends before the OLE
            // data: Document, masters, overridden layouts, slides, notes master, handout master
            // and notes slides. Example: 1 master, 2 overridden layouts, 3 slides, a notes master
            // and 2 notes sum to 10, so the first OLE storage gets 11.
            int persistRef = 1 + doc.getMasterCount();
            persistRef += layoutSlideIds.size();
            persistRef += doc.getSlideCount();
            if (doc.notesContainer != null)
                persistRef ++;
            if (doc.drawingContainer != null)
                persistRef ++;
            for (int i = 0; i < doc.getSlideCount(); i++) {
                Slide slide = doc.getSlide(i);
                if (slide.notes != null)
                    persistRef ++;
            }
            eol = (ExObjList) ShowRecordUtils.createRecord(1033);
            ExObjListAtom exObjListAtom = (ExObjListAtom)ShowRecordUtils.createRecord(1034);
            // The list atom carries the last id in externalObjectIds, whether or not that object
            // produces an entry.
            exObjListAtom.ObjectID = (Integer)externalObjectIds.get(externalObjectIds.size() - 1);
            eol.addChild(exObjListAtom);

            for (Iterator it = externalObjectIds.iterator(); it.hasNext();) {
                int id = ((Integer) it.next()).intValue();
                MContainer eo = null;
                ExternalObject obj = doc.getExternalObject(Integer.valueOf(id));

                if (obj instanceof ExternalOLEObject) {
                    ExternalOLEObject oleObj = (ExternalOLEObject)obj;
                    MContainer oleObjContainer = oleObj.exEmbed;
                    // The object's own exEmbed container becomes the entry. The reference is
                    // raised before it is stored in the atom of type 4035, so each OLE object
                    // takes the next number.
                    ExOleObjAtom oleObjAtom = (ExOleObjAtom) oleObjContainer.findChildByType(4035);
                    persistRef++;
                    oleObjAtom.objStgDataRef = persistRef;
                    eo = oleObjContainer;

                } else if ((Object) obj instanceof ExternalMCIMovieObject) {
                    // A movie is a 4103 container holding a 4101 container with the media atom,
                    // which carries the object id, and the URI as a string of two bytes per char.
                    String uri = ((ExternalMCIMovieObject) (Object) obj).uri;
                    eo = (MContainer) ShowRecordUtils.createRecord(4103);
                    MContainer exContainerMIc = (MContainer) ShowRecordUtils.createRecord(4101);
                    eo.addChild(exContainerMIc);

                    ExMediaAtom exMedia = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
                    exMedia.exObjId = id;

                    CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
                    uriCString.text = uri;
                    uriCString.setLength(uri.length() * 2);

                    exContainerMIc.addChild(exMedia);
                    exContainerMIc.addChild(uriCString);

                } else  if ((Object) obj instanceof ExternalMIDIAudioObject) {
                    // MIDI audio puts the media atom and the URI string directly into its 4109
                    // container.
                    String uri = ((ExternalMIDIAudioObject) (Object) obj).uri;
                    eo = (MContainer) ShowRecordUtils.createRecord(4109);

                    ExMediaAtom exMedia = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
                    exMedia.exObjId = id;

                    CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
                    uriCString.text = uri;
                    uriCString.setLength(uri.length() * 2);

                    eo.addChild(exMedia);
                    eo.addChild(uriCString);
                } else if ((Object) obj instanceof ExternalWAVAudioObject) {
                    // Audio referenced by file adds no entry to the list.
                    continue;
                } else if (obj instanceof ExternalEmbeddedWavAudioObject) {
                    // Embedded WAV audio pairs the media atom with an atom carrying the sound's id
                    // and length from the object.
                    eo = (MContainer) ShowRecordUtils.createRecord(4111);

                    ExMediaAtom exMedia = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
                    exMedia.exObjId = id;
                    ExWavAudioEmbeddedAtom exEmbeddedAtom = (ExWavAudioEmbeddedAtom) ShowRecordUtils.createRecord(4115);
                    exEmbeddedAtom.soundID = ((ExternalEmbeddedWavAudioObject) obj).soundID;
                    exEmbeddedAtom.soundLength = ((ExternalEmbeddedWavAudioObject) obj).soundLength;

                    eo.addChild(exMedia);
                    eo.addChild(exEmbeddedAtom);
                } else if (obj instanceof ExternalHyperlinkObject) {
                    // A hyperlink entry holds an atom with the object id and the two strings from
                    // createHyperlinkStrings. When those are null, the entry already built is
                    // dropped and nothing is appended.
                    eo = (MContainer) ShowRecordUtils.createRecord(4055);
                    ExHyperlinkAtom exHyperlinkAtom = (ExHyperlinkAtom) ShowRecordUtils.createRecord(4051);
                    exHyperlinkAtom.ObjectID = id;
                    eo.addChild(exHyperlinkAtom);
                    CString[] strings = createHyperlinkStrings(doc, ((ExternalHyperlinkObject) obj).hyperlink);
                    if (strings == null)
                        continue;

                    for (int i = 0; i < strings.length; i++)
                        eo.addChild(strings[i]);

                } else
                    continue;

                eol.addChild(eo);
            }
            DrawingRecordUtil.getRecordSize(eol);
        }
        return eol;
    }

    /**
     * Returns null when the link cannot be expressed. That covers a show jump with an unknown
     * suffix, a custom show link whose id names no show, or no action and no URI custom object.
     * createExObjList then leaves that hyperlink
     * out of the ExObjList.
     */
    public static CString[] createHyperlinkStrings(ShowDoc doc, CTHyperlink linkValue) {
        // strings stays null until the end of the method, so every early return yields null.
        CString[] strings = null;
        String action = linkValue.getAction();
        CString cstr2 = (CString) ShowRecordUtils.createRecord(4026);
        CString cstr3 = (CString) ShowRecordUtils.createRecord(4026);

        Object customObject = linkValue.getCustomObject();
        if (action != null) {
            // Slide jumps and show jumps set the instances of the two strings to 0 and 48.
            if (action.contains("ppaction://hlinksldjump") || action.contains("ppaction://hlinkshowjump")) {
                if (action.contains("ppaction://hlinksldjump")) {
                    String uri = null;
                    Integer slideNo = null;
                    // A slide jump's custom object is read as a URI whose text after the first
                    // "id=" is a slide id; slideNo becomes the index of the slide with that id.
                    if (customObject != null) {
                        uri = ((URI) customObject).toString();
                        uri = uri.substring(uri.indexOf("id=") + 3);
                        for (Iterator it = doc.getSlides().iterator(); it.hasNext();) {
                            Slide slide = (Slide) it.next();
                            if (slide.slideId == Integer.valueOf(uri).intValue()) {
                                slideNo = slide.getIndex();
                                break;
                            }
                        }
                    }
                    // Without a match the index defaults to 1, and it is then raised by one for
                    // the text. Example: index 2 gives slideNo 3, the first string "Slide 3" and
                    // the second "258,3,Slide 3", since 3 % 255 + 255 = 258.
                    if (slideNo == null)
                        slideNo = 1;
                    if (uri == null)
                        uri = (doc.getSlide(0)).slideId + "";
                    slideNo = slideNo.intValue() + 1;

                    cstr2.text = "Slide " + slideNo;
                    cstr3.text = "" + ((slideNo.intValue() % 255) + 255) + "," + slideNo + "," + cstr2.text;
                } else {
                    // Show jumps are recognized by the ending of the action, and the second string
                    // is "-1,-1," followed by the keyword, as in "-1,-1,NEXT". Any other ending
                    // returns null.
                    String hyperlinkAction;
                    if (action.endsWith("endshow"))
                        hyperlinkAction = "ENDSHOW";
                    else if (action.endsWith("firstslide"))
                        hyperlinkAction = "FIRST";
                    else if (action.endsWith("lastslide"))
                        hyperlinkAction = "LAST";
                    else if (action.endsWith("lastslideviewed"))
                        hyperlinkAction = "LASTSLIDEVIEWED";
                    else if (action.endsWith("previousslide"))
                        hyperlinkAction = "PREV";
                    else if (action.endsWith("nextslide"))
                        hyperlinkAction = "NEXT";
                    else
                        return strings;
                    cstr2.text = hyperlinkAction;
                    cstr3.text = "-1,-1," + hyperlinkAction;
                }
                cstr2.getHeader().setInstance(0);
                cstr3.getHeader().setInstance(48);
            } else if (action.startsWith("ppaction://customshow")) {
                // The custom show id is the text after the first "id=". Only a
                // NumberFormatException is caught and logged. In that case neither string gets its
                // text set here. An id naming no show makes this method return null.
                String uri = action.substring(action.indexOf("id=") + 3);
                try {
                    CustomShow customShow = doc.getCustomShow(Integer.valueOf(uri).intValue());
                    if (customShow == null)
                        return strings;
                    cstr2.getHeader().setInstance(0);
                    cstr2.text = customShow.name;
                    cstr3.getHeader().setInstance(48);
                    cstr3.text = customShow.name;

                } catch (NumberFormatException e) {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage());
                }
            } else if (customObject instanceof URI) {
                String uri = customObject.toString();
                cstr2.getHeader().setInstance(0);
                cstr2.text = uri;
                cstr3.getHeader().setInstance(16);
                cstr3.text = uri;
            } else {
                return strings;
            }

        } else {
            // Without an action, only a URI custom object produces strings; anything else returns
            // null.
            if (customObject instanceof URI) {
                String uri = customObject.toString();
                cstr2.getHeader().setInstance(0);
                cstr2.text = uri;
                cstr3.getHeader().setInstance(16);
                cstr3.text = uri;
            } else {
                return strings;
            }
        }

        // Lengths are two bytes per char of each text.
        if (action != null || (action == null && customObject != null)) {
            cstr2.setLength(cstr2.text.length() * 2);
            cstr3.setLength(cstr3.text.length() * 2);
            strings = new CString[] { cstr2, cstr3 };
        }
        return strings;
    }

    /**
     * Returns a clone of the document's font collection whose header instances above 127 are
     * rewritten as (instance % 128) << 4. Example: 130 becomes 2 << 4 = 32, while 127 and below
     * stay unchanged. Null children are skipped.
     */
    private static FontCollection createFontCollection(ShowDoc doc) {
        FontCollection fontCollection = (FontCollection) doc.fontCollection.clone();
        MRecord[] children = fontCollection.getChildren();
        MHeader header;
        int version;
        for (int i = 0; i < children.length; ++i) {
            MRecord eachRecord = children[i];
            if (eachRecord == null)
                continue;
            header = eachRecord.getHeader();
            version = header.getInstance();
            if (version > 127) {
                header.setInstance((version % 128) << 4);
            }
        }
        return fontCollection;
    }

    /**
     * A 4005 atom holding a zero short followed by the default text style's paragraph properties,
     * written by ParagraphStyleWriter with -1 as its third argument.
     */
    private static MAtom createTitleTextAtom(ShowDoc doc) {
        MAtom data;
        data = (MAtom) ShowRecordUtils.createRecord(4005);

        CharacterAttributes attrChar = doc.getDefaultTextStyle();

        CharArrayWriter charArrayWriter = new CharArrayWriter();
        DrawingRecordUtil.writeShort(charArrayWriter, 0);
        ParagraphStyleWriter.writeParagraphStyle(charArrayWriter, attrChar, -1,doc);

        int[] data2 = new int[charArrayWriter.size()];
        char[] cArray = charArrayWriter.toCharArray();
        for (int i =0;i< charArrayWriter.size() ; i++) {
            data2[i] = cArray[i];
        }
        data.data = data2;
        data.setLength(charArrayWriter.size());

        return data;
    }

    /**
     * A 4009 atom with the default text style's left margin and indent, both converted by
     * UnitUtil.toUnits and written as optional ints. An indent of -1 is written as 0.
     */
    private MAtom createOutlineTextAtom(ShowDoc doc) {
        MAtom data = null;
        data = (MAtom) ShowRecordUtils.createRecord(4009);
        CharacterAttributes attrChar = doc.getDefaultTextStyle();

        CharArrayWriter charArrayWriter = new CharArrayWriter();

        int bodyMarginLeft = UnitUtil.toUnits(TextAttributes.getLeftMargin(attrChar));
        int bodyIndent = UnitUtil.toUnits(TextAttributes.getIndent(attrChar));


        if (bodyIndent == -1)
            bodyIndent = 0;

        TextAtomBuilder.writeOptionalInts(charArrayWriter, 2, bodyMarginLeft, bodyIndent);

        int[] data2 = new int[charArrayWriter.size()];
        char[] cArray = charArrayWriter.toCharArray();
        for (int i =0;i< charArrayWriter.size() ; i++){
            data2[i] = cArray[i];
        }
        data.data = data2;
        data.setLength(charArrayWriter.size());

        return data;
    }

    /**
     * Builds the sound collection from doc.ids, or returns null when there are no sounds. The
     * collection atom's refID is the last key in the map's key order. Each sound then becomes a
     * container of its name, its extension, its length as text, an optional built-in id and the
     * sound data.
     */
    private static MContainer createSoundCollection(ShowDoc doc) {
        MContainer soundCollecton = null;
        Map<Integer, WavSoundFile> sounds  = doc.ids;
        if (sounds != null && sounds.size() > 0){

            soundCollecton = (MContainer) ShowRecordUtils.createRecord(2020);
            SoundCollAtom soundCollAtom = (SoundCollAtom)ShowRecordUtils.createRecord(2021);
            List keys = new ArrayList(sounds.keySet());
            soundCollAtom.refID = (Integer) keys.get(keys.size() - 1) ;
            soundCollecton.addChild(soundCollAtom);

            Set soundkeys = sounds.keySet();
            Iterator sit = soundkeys.iterator();
            while(sit.hasNext()) {
                MContainer soundCollection = (MContainer) ShowRecordUtils.createRecord(2022);
                Object sounddId = sit.next();

                WavSoundFile soundData = sounds.get(sounddId);

                CString soundFileName = (CString)ShowRecordUtils.createRecord(4026);
                soundFileName.text = soundData.fileName;
                soundFileName.setLength(soundData.fileName.length() * 2);
                soundCollection.addChild(soundFileName);

                CString soundFileExt = new CString(new MHeader(0,1,4026,0L));
                soundFileExt.text = soundData.fileExtension;
                soundFileExt.setLength(soundData.fileExtension.length() * 2);
                soundCollection.addChild(soundFileExt);

                CString soundFileLength = new CString(new MHeader(0,2,4026,0L));
                soundFileLength.text = soundData.length.toString();
                soundFileLength.setLength(soundData.length.toString().length() * 2);
                soundCollection.addChild(soundFileLength);

                if (soundData.builtInId != null) {
                    CString soundBuiltIn = new CString(new MHeader(0,3,4026,0L));
                    soundBuiltIn.text = soundData.builtInId.toString();
                    soundBuiltIn.setLength(soundData.builtInId.toString().length() * 2);
                    soundCollection.addChild(soundBuiltIn);
                }

                // A failure while attaching the source or reading its size is logged, and the data
                // record is still appended, possibly without its length.
                SoundData sdata = (SoundData)ShowRecordUtils.createRecord(2023);
                try {
                    sdata.soundBinary = soundData.source;
                    sdata.setLength(soundData.source.size());
                } catch (Throwable e) {
                    TFLog.error(TFLog.Category.SHOW,e.getMessage(),e);
                }
                soundCollection.addChild(sdata);
                soundCollecton.addChild(soundCollection);
            }

        }
        return soundCollecton;
    }

   /**
    * Writes one entry per non-null custom show, or returns null when the document has none. Each
    * slide id is replaced by that slide's index plus 256, the same base createSlideList uses, and
    * an id with no slide writes 0. Example: slides at indexes 0 and 4 give 256 and 260. The list
    * length is four bytes per entry.
    */
   private static MContainer createNamedShows(ShowDoc doc) {
       MContainer namedShows = null;

       if (doc.customShows.size() > 0) {

           namedShows = (MContainer) ShowRecordUtils.createRecord(1040);

           List slideIds = doc.customShows;
           for (int i = 0; i < slideIds.size(); i++ ) {
               CustomShow customShow = (CustomShow) slideIds.get(i);
               if (customShow != null) {

                   MContainer fullName = (MContainer) ShowRecordUtils.createRecord(1041);
                   CString name = (CString) ShowRecordUtils.createRecord(4026);
                   name.text = customShow.name;
                   name.setLength(customShow.name.length() * 2);

                   List persistIds = Collections.unmodifiableList(customShow.slideIds);

                   NamedShowSlides nameShowSlides = (NamedShowSlides) ShowRecordUtils.createRecord(1042);
                   nameShowSlides.setLength(persistIds.size() * 4);
                   nameShowSlides.slideIDs = new Integer[persistIds.size()];
                   for (int j = 0; j < persistIds.size(); j++) {
                       Slide slide = doc.getSlideById(((Integer) persistIds.get(j)).intValue());
                       if (slide != null)
                           nameShowSlides.slideIDs[j] = Integer.valueOf(slide.getIndex() + 256);
                       else
                           nameShowSlides.slideIDs[j] = Integer.valueOf(0);
                   }

                   fullName.addChild(name);
                   fullName.addChild(nameShowSlides);
                   namedShows.addChild(fullName);
               }
           }
       }
       return namedShows;
   }

    /**
     * Builds the master slide list with instance 31. It holds one persist atom per master, with
     * the master's own id and references counting from 2, then one per overridden layout with its
     * id from layoutSlideIds. A layout entry passes its master as the slide, and texts are counted
     * only for ordinary slides, so its numberTexts is 0.
     */
    public SlideListWithText createMasterSlideList(ShowDoc doc) {
        int psrRef = 2;
        SlideListWithText masterSlideList = (SlideListWithText) ShowRecordUtils.createRecord(4080);
        masterSlideList.getHeader().setInstance(31);
        for (int i = 0; i < doc.getMasters().size(); i++) {
            Master masterSlide = doc.getMasters().get(i);
            masterSlideList.addChild(createSlidePersistAtom(masterSlide, masterSlide.slideId, psrRef++));
        }
        for (Iterator it = layoutSlideIds.keySet().iterator(); it.hasNext();) {
            Layout layoutSlide = (Layout) it.next();
            int layoutSlideId = ((Integer) layoutSlideIds.get(layoutSlide)).intValue();
            masterSlideList.addChild(createSlidePersistAtom(doc.getMasterOf(layoutSlide), layoutSlideId, psrRef++));
        }
        return masterSlideList;
    }

    /**
     * Returns null when no slide has notes. Otherwise references start after the masters,
     * overridden layouts, notes master, handout master and all slides, which is where
     * writeDocument appends the notes slides.
     */
    public SlideListWithText createNotesSlideList(ShowDoc doc) {
        SlideListWithText noteSlideList = null;
        boolean bHasNotes = false;
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.notes != null) {
                bHasNotes = true;
                break;
            }
        }
        if (!bHasNotes) {
            noteSlideList = null;
        } else {
            int psrRef = 2;
            psrRef += doc.getMasterCount();
            psrRef += layoutSlideIds.size();
            if (doc.notesContainer != null)
                psrRef ++;
            if (doc.drawingContainer != null)
                psrRef ++;
            psrRef += doc.getSlideCount();

            noteSlideList = (SlideListWithText) ShowRecordUtils.createRecord(4080);
            noteSlideList.getHeader().setInstance(47);
            // The id rises for every slide, with or without notes, so a notes entry gets the same
            // id createSlideList gives its slide. Example: notes only on the second slide get id
            // 257. numberTexts is forced to 0.
            int notesPersistId = 256;
            for (int i = 0; i < doc.getSlideCount(); i++, notesPersistId ++) {
                Slide slide = doc.getSlide(i);
                if (slide.notes != null) {
                    SlidePersistAtom atom = createSlidePersistAtom(slide, notesPersistId, psrRef ++);
                    atom.numberTexts = 0;
                    noteSlideList.addChild(atom);
                }
            }
        } return noteSlideList;
    }

    /**
     * Collects the tooltips of hyperlinks in externalObjectIds under a "___PPT9" tag, and returns
     * null when no hyperlink has a tooltip. The tag name record is 14 bytes long, two per char of
     * its seven chars.
     */
    private MContainer createHyperlinkTooltips(ShowDoc doc) {
        MContainer tagContainer = null;
        MContainer docTagContainer = null;
        for (int i = 1; i <= externalObjectIds.size(); i++) {
            ExternalObject obj = doc.getExternalObject((Integer) externalObjectIds.get(i - 1));
            if (obj instanceof ExternalHyperlinkObject) {
                String tooltip = ((ExternalHyperlinkObject) obj).hyperlink.getTooltip();
                if (tooltip != null) {
                    if (docTagContainer == null) {
                        docTagContainer = (MContainer) ShowRecordUtils.createRecord(5002);
                        CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
                        uriCString.text = "___PPT9";
                        uriCString.setLength(14L);
                        tagContainer = (MContainer) ShowRecordUtils.createRecord(5003);
                        docTagContainer.addChild(uriCString);
                        docTagContainer.addChild(tagContainer);
                    }

                    MContainer exh = (MContainer) ShowRecordUtils.createRecord(4068);
                    ExHyperlinkAtom ehl = (ExHyperlinkAtom) ShowRecordUtils.createRecord(4051);
                    // ObjectID is the object's position in externalObjectIds counted from 1, not
                    // its id.
                    ehl.ObjectID = i;

                    CString toolTip = (CString) ShowRecordUtils.createRecord(4026);
                    toolTip.text = tooltip;
                    toolTip.setLength(tooltip.length() * 2);
                    ExHyperlinkFlags ehf = (ExHyperlinkFlags) ShowRecordUtils.createRecord(4120);
                    String action = ((ExternalHyperlinkObject) obj).hyperlink.getAction();
                    // Hyperlinks whose action starts with the custom show prefix get flags 4; all
                    // others get 1.
                    if (action != null && action.startsWith("ppaction://customshow"))
                        ehf.flags = 4;
                    else
                        ehf.flags = 1;

                    exh.addChild(ehl);
                    exh.addChild(toolTip);
                    exh.addChild(ehf);
                    tagContainer.addChild(exh);
                }
            }
        }
        return docTagContainer;
    }

    /**
     * Returns null when there are no slides. Slides get ids from 256 and references right after
     * the masters, overridden layouts, notes master and handout master. Example: 1 master, no
     * overridden layouts, a notes master and no handout put the first slide at reference 4 with id
     * 256.
     */
    public SlideListWithText createSlideList(ShowDoc doc) {
        SlideListWithText slideListWithText = null;
        if (doc.getSlideCount() == 0)
            slideListWithText = null;
        else {
            slideListWithText = (SlideListWithText) ShowRecordUtils.createRecord(4080);
            slideListWithText.getHeader().setInstance(15);

            int psrRef = 2;
            psrRef += doc.getMasters().size();
            psrRef += layoutSlideIds.size();
            if (doc.notesContainer != null)
                psrRef ++;
            if (doc.drawingContainer != null)
                psrRef ++;
            int presentationId = 256;
            for (int i = 0; i < doc.getSlideCount(); i++, presentationId ++, ++psrRef) {
                Slide slide = doc.getSlide(i);
                SlidePersistAtom slidePersistAtom = createSlidePersistAtom(slide, presentationId, psrRef);
                // Stores the slide's id on its notes. createSlideAtom writes it as notesId, so
                // this list must be built before the slide containers.
                if (slide.notes != null)
                    slide.notes._slideId = presentationId;
                slideListWithText.addChild(slidePersistAtom);
            }
        }
        return slideListWithText;
    }

    /**
     * numberTexts counts, for ordinary slides only, the top-level shapes that are legacy
     * placeholders other than footers. Masters, layouts and a null slide get 0.
     */
    public final SlidePersistAtom createSlidePersistAtom(Slide slide, int slideId, int psrRef) {
        SlidePersistAtom slidePersistAtom = (SlidePersistAtom) ShowRecordUtils.createRecord(1011);
        slidePersistAtom.psrReference = psrRef;
        slidePersistAtom.flags = 0;
        int numberTexts = 0;

        if (slide != null && !slide.isMaster() && !slide.isLayout()) {
            ShapeCollection shapes = slide.getShapes();

            for (int i = 0; i < shapes.size(); ++i) {
                IShape shape = shapes.getShape(i);

                if (PlaceholderUtils.isLegacyType(shape) && !PlaceholderUtils.isFooterShape(shape)) {
                    ++numberTexts;
                }
            }
        }

        slidePersistAtom.numberTexts = numberTexts;
        slidePersistAtom.slideId = slideId;
        slidePersistAtom.reserved = 0;

        return slidePersistAtom;
    }

    /**
     * The text styles of the layout's placeholder of the type, or the master's when the layout
     * (a .ppt's masters have none) or that placeholder is missing.
     */
    private static TextRangeAccessor placeholderStyles(Layout layout, int type, Master master) {
        IShape placeholder = layout != null ? PlaceholderUtils.getSlidePlaceholder(layout, type) : null;
        DefaultStyledDocument text = placeholder != null ? ShowTextUtils.getTextDocument(placeholder) : null;
        return text != null ? text : master;
    }

    /**
     * Builds a MainMaster. The children go in a fixed order: slide atom, colour schemes, seven
     * style atoms, exported master record, shapes, the current colour scheme, tags, theme manager,
     * colour map, embedded layouts, master index atom and name. createLayoutMaster copies this
     * record up to the master index atom, so the order matters there too.
     */
    public final MainMaster createMainMaster(ShowDoc doc, Master masterSlide) {
        MainMaster masterContainer = (MainMaster) ShowRecordUtils.createRecord(1016);
        SlideAtom masterSlideAtom = createSlideAtom(masterSlide);
        masterContainer.addChild(masterSlideAtom);

        ColorSchemeAtom colorSchemeAtom = null;
        Iterator cschemes = masterSlide.getExtraColorSchemes().iterator();
        // With no extra schemes, the master's own scheme is written once. Otherwise each extra
        // scheme is written, using the master's colour map when the scheme has none. All of these
        // take instance 96.
        if (!cschemes.hasNext()) {
            colorSchemeAtom = createColorSchemeAtom(masterSlide.getColorScheme(), masterSlide.getColorMap());
            colorSchemeAtom.getHeader().setInstance(96);
            masterContainer.addChild(colorSchemeAtom);
        } else {
            while (cschemes.hasNext()) {
                ExtraColorScheme extraColorScheme = (ExtraColorScheme) cschemes.next();
                ColorMap colorMap = extraColorScheme.colorMap;
                if (colorMap == null) {
                    colorMap = masterSlide.getColorMap();
                }
                colorSchemeAtom = createColorSchemeAtom(extraColorScheme.colorScheme, colorMap);
                colorSchemeAtom.getHeader().setInstance(96);
                masterContainer.addChild(colorSchemeAtom);
            }
        }

        MAtom titleStyle = MasterStyleAtomBuilder.createMasterStyleAtom(masterSlide,0);
        masterContainer.addChild(titleStyle);

        MAtom bodyStyle = MasterStyleAtomBuilder.createMasterStyleAtom(masterSlide,1);
        masterContainer.addChild(bodyStyle);

        // The notes style, selector 2, comes from the document rather than from the master.
        MAtom notesStyle = MasterStyleAtomBuilder.createMasterStyleAtom(doc,2);
        masterContainer.addChild(notesStyle);

        Layout layoutForLookup = doc.getDefaultLayoutOf(masterSlide);

        // Styles 5 and 6 are read from the placeholders of types 8 and 7 on the master's default
        // layout, falling back to the master through placeholderStyles.
        MAtom otherStyle = MasterStyleAtomBuilder.createMasterStyleAtom(placeholderStyles(layoutForLookup, 8, masterSlide), 5);
        masterContainer.addChild(otherStyle);

        MAtom scheme2Style = MasterStyleAtomBuilder.createMasterStyleAtom(placeholderStyles(layoutForLookup, 7, masterSlide), 6);
        masterContainer.addChild(scheme2Style);

        MAtom scheme3Style = MasterStyleAtomBuilder.createMasterStyleAtom(masterSlide,7);
        masterContainer.addChild(scheme3Style);

        MAtom scheme4Style = MasterStyleAtomBuilder.createMasterStyleAtom(masterSlide,8);
        masterContainer.addChild(scheme4Style);

        SlideCommentWriter filterFactory = FilterFactory.getInstance();
        masterContainer.addChild(filterFactory.exportMaster(masterSlide));

        MContainer masterShapeContainer = createShapeContainer(masterSlide);
        masterContainer.addChild(masterShapeContainer);

        // The master's own scheme is written again after the shapes, this time with instance 16.
        colorSchemeAtom = createColorSchemeAtom(masterSlide.getColorScheme(), masterSlide.getColorMap());
        colorSchemeAtom.getHeader().setInstance(16);
        masterContainer.addChild(colorSchemeAtom);

        //placeholder styles, preserve flag and header/footer settings tags
        MContainer tagContainer = createPlaceholderContainer(masterSlide);

        // A preserved master adds a "___PPT10" tag whose atom of type 12010 holds four bytes: 1,
        // 0, 0, 0.
        if(masterSlide.preserve){
            if(tagContainer == null)
                tagContainer = (MContainer) ShowRecordUtils.createRecord(5000);
            MContainer docTagContainer = (MContainer) ShowRecordUtils.createRecord(5002);
            CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
            uriCString.text = "___PPT10";
            uriCString.setLength(16L);
            BinaryTagData tagData = (BinaryTagData) ShowRecordUtils.createRecord(5003);
            MAtom zwPreserve = (MAtom) ShowRecordUtils.createRecord(12010);
            zwPreserve.setLength(4L);
            zwPreserve.data = new int[4];
            zwPreserve.data[0] = 1;
            tagData.addChild(zwPreserve);
            docTagContainer.addChild(uriCString);
            docTagContainer.addChild(tagData);
            tagContainer.addChild(docTagContainer);
        }

        // A "___PPT12" tag with a one-byte header and footer settings value is always added, so
        // the tag container is never null after this point. Bits: date 1, footer 2, slide number
        // 8, and a master without settings is read from a new ShowHeaderFooter. Example: date and
        // slide number shown give 9.
        if(tagContainer == null)
            tagContainer = (MContainer) ShowRecordUtils.createRecord(5000);
        MContainer docTagContainer = (MContainer) ShowRecordUtils.createRecord(5002);
        CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
        uriCString.text = "___PPT12";
        uriCString.setLength(16L);
        BinaryTagData tagData = (BinaryTagData)ShowRecordUtils.createRecord(5003);
        MAtom atmHeaderFooterSettings = (MAtom)ShowRecordUtils.createRecord(1060);
        atmHeaderFooterSettings.setLength(1L);
        atmHeaderFooterSettings.data = new int[1];

        int headerFooterSettings = 0;

        ShowHeaderFooter footers = masterSlide.getHeadersFooters();
        if (footers == null) {
            footers = new ShowHeaderFooter();
        }
        if (footers.dateVisible)
            headerFooterSettings += 1;
        if (footers.footerVisible)
            headerFooterSettings += 2;
        if (footers.slideNumberVisible)
            headerFooterSettings += 8;

        atmHeaderFooterSettings.data[0] = headerFooterSettings;
        tagData.addChild(atmHeaderFooterSettings);
        docTagContainer.addChild(uriCString);
        docTagContainer.addChild(tagData);
        tagContainer.addChild(docTagContainer);

        if (tagContainer != null) {
            masterContainer.addChild(tagContainer);
        }

        SlideCommentWriter scw = FilterFactory.getInstance();
        masterContainer.addChild(scw.exportThemeManager(masterSlide));

        MRecord slideCommentContainer = scw.exportSlideColorMap((Slide)masterSlide);
        masterContainer.addChild(slideCommentContainer);

        // Layouts not promoted to a master of their own are exported inside this one, from last to
        // first, each with its position counted from 1.
        ArrayList layouts = doc.getLayoutIdsForMaster(masterSlide);
        for (int i = layouts.size() - 1; i >= 0; i--) {
            //starts from 1(position)
            int usedInSlideIndex = i + 1;
            Layout layout = doc.getLayoutById(((Integer)layouts.get(i)).intValue());
            if (!layoutSlideIds.containsKey(layout))
                masterContainer.addChild(scw.exportLayout(layout, usedInSlideIndex));
        }

        // The master's index, counted from 1, is written as an int in a 1052 atom;
        // createLayoutMaster stops copying at this atom.
        int masterIndex = doc.getMasters().indexOf(masterSlide) + 1;
        CharArrayWriter writer = new CharArrayWriter();
        DrawingRecordUtil.writeInt(writer, masterIndex);
        MAtom masterSlideIdAtom = (MAtom) ShowRecordUtils.createRecord(1052);

        int[] intArr1 = new int[writer.size()];
        char[] charArr1 = writer.toCharArray();
        for (int p =0;p< writer.size() ; p++){
            intArr1[p] = charArr1[p];
        }
        masterSlideIdAtom.data = intArr1;
        masterSlideIdAtom.setLength(writer.size());
        masterContainer.addChild(masterSlideIdAtom);

        // The name gets instance 32, defaults to "Office Theme", and takes two bytes per char.
        String slideName = masterSlide.getName() != null ? masterSlide.getName() : "Office Theme";
        CString slideNameCString
 = (CString) ShowRecordUtils.createRecord(4026);
        slideNameCString.getHeader().setInstance(32);
        slideNameCString.text = slideName;
        slideNameCString.setLength(slideName.length()*2);
        masterContainer.addChild(slideNameCString);

        return masterContainer;
    }

    /**
     * For a master or layout, builds extended style atoms for title, body, notes and selectors 5
     * to 8, and collects the non-null ones into a tag container in that order. It returns null for
     * other slides or when every atom is null. A layout takes title and body from its own
     * placeholders of types 1 and 2 when they have text, and otherwise from its master.
     */
    private static MContainer createPlaceholderContainer(Slide slide){
        MContainer placeholderContainer = null;

        if (slide.isMaster()||slide.isLayout()) {
            Master pSlide = MasterLookupUtil.findMaster(slide.doc, slide);

            TextRangeAccessor textTitle = pSlide;
            if (slide.isLayout()) {
                IShape slideShape = PlaceholderUtils.getSlidePlaceholder(slide, 1);
                if (slideShape!=null && ShowTextUtils.getTextDocument(slideShape) != null)
                    textTitle = ShowTextUtils.getTextDocument(slideShape);
            }

            MAtom titleStyle = MasterStyleAtomBuilder.createExMasterStyleAtom(textTitle,0);

            TextRangeAccessor textBody = pSlide;
            if (slide.isLayout()) {
                IShape slideShape = PlaceholderUtils.getSlidePlaceholder(slide, 2);
                if (slideShape!=null && ShowTextUtils.getTextDocument(slideShape) != null)
                    textBody = ShowTextUtils.getTextDocument(slideShape);
            }
            MAtom bodyStyle = MasterStyleAtomBuilder.createExMasterStyleAtom(textBody,1);

            MAtom notesStyle = MasterStyleAtomBuilder.createExMasterStyleAtom(pSlide,2);

            MAtom otherStyle = MasterStyleAtomBuilder.createExMasterStyleAtom(pSlide,5);

            MAtom scheme2Style = MasterStyleAtomBuilder.createExMasterStyleAtom(pSlide,6);

            MAtom scheme3Style = MasterStyleAtomBuilder.createExMasterStyleAtom(pSlide,7);

            MAtom scheme4Style = MasterStyleAtomBuilder.createExMasterStyleAtom(pSlide,8);


            new ImageBulletRecordBuilder();
            // The tag container is created when the first non-null atom appears, and later atoms
            // are added to the same container.
            if (titleStyle != null){
                placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, titleStyle);
            }
            if (bodyStyle != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, bodyStyle);
            }if (notesStyle != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, notesStyle);
            }
            if (otherStyle != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, otherStyle);
            }
            if (scheme2Style != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, scheme2Style);
            }
            if (scheme3Style != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, scheme3Style);
            }
            if (scheme4Style != null) {
                if (placeholderContainer == null)
                    placeholderContainer = ImageBulletRecordBuilder.createTagContainer();
                ImageBulletRecordBuilder.addTagRecord(placeholderContainer, scheme4Style);
            }
        }
        return placeholderContainer;
    }

    /**
     * Builds a MainMaster for an overridden layout by walking the finished master's children up to
     * the first record of type 1054 or 1052. Each child in that span is rebuilt for the layout,
     * cloned when it is an atom, or left out.
     */
    public final MainMaster createLayoutMaster(Layout layout, int processedObjectCounter, MainMaster masterSlide) {
    	MainMaster masterContainer = (MainMaster) ShowRecordUtils.createRecord(1016);
        MRecord[] children = masterSlide.getChildren();

        for (int i = 0; i < children.length; i++) {
            MRecord item = children[i];

            if (item == null)
                continue;

            int typeID = item.getType();

            if (typeID == 1054
                || typeID == 1052)
                break;

            // Shapes come from the layout itself. A 1039 record becomes the layout's exported
            // colour map. A 2032 record of instance 1 becomes the layout's scheme with instance
            // 16, followed by its placeholder tag container, and other 2032 records are dropped.
            if (item.getType() == 1036) {
                masterContainer.addChild(createShapeContainer(layout));
            } else if (item.getType() == 1039) {
                SlideCommentWriter ff = FilterFactory.getInstance();
                masterContainer.addChild(ff.exportSlideColorMap(layout));
            } else if (item.getType() == 2032) {
                if (item.getHeader().getInstance() == 1) {
                    ColorSchemeAtom colorSchemeAtom = createColorSchemeAtom(layout.getColorScheme(), layout.resolveColorMap());
                    colorSchemeAtom.getHeader().setInstance(16);
                    masterContainer.addChild(colorSchemeAtom);
                    MContainer tagContainer = createPlaceholderContainer(layout);
                    if (tagContainer != null)
                        masterContainer.addChild(tagContainer);
                }
            } else if (item instanceof MAtom){
            	masterContainer.addChild((MRecord)((MAtom)item).clone());
            }
        }

        SlideCommentWriter ff = FilterFactory.getInstance();
        // processedObjectCounter is the layout's position in its master as computed in
        // writeDocument, counted from 1.
        masterContainer.addChild(ff.exportLayout(layout, processedObjectCounter));

        ShowDoc doc = layout.doc;
        Master master = doc.getMasterOf(layout);
        // The master index, counted from 1, goes into a 1053 atom, followed by the layout's name
        // with instance 32, or an empty name.
        int masterIndex = doc.getMasters().indexOf(master);
        masterIndex ++;

        CharArrayWriter writer = new CharArrayWriter();
        DrawingRecordUtil.writeInt(writer, masterIndex);
        MAtom masterSlideIdAtom = (MAtom) ShowRecordUtils.createRecord(1053);

        int[] intArr1 = new int[writer.size()];
        char[] charArr1 = writer.toCharArray();
        for (int p =0;p< writer.size() ; p++) {
            intArr1[p] = charArr1[p];
        }

        masterSlideIdAtom.data = intArr1;
        masterSlideIdAtom.setLength(writer.size());

        masterContainer.addChild(masterSlideIdAtom);

        String slideName = layout.getName() != null ? layout.getName() : "";

        CString slideNameCString = (CString) ShowRecordUtils.createRecord(4026);
        slideNameCString.getHeader().setInstance(32);
        slideNameCString.text = slideName;
        slideNameCString.setLength(slideName.length()*2);

        masterContainer.addChild(slideNameCString);

        return masterContainer;
    }

    private SlideAtom createSlideAtom(Slide slide) {
        SlideAtom slideAtom = (SlideAtom) ShowRecordUtils.createRecord(1007);

        // Masters and layouts get Geom 1 and placeholder ids 1, 2, 7, 9 and 8. Ordinary slides get
        // Geom 16 and eight zero ids.
        boolean isLayout = slide.isMaster() || slide.isLayout();
        slideAtom.Geom = (isLayout) ? 1 : 16;

        short[] psp = new short[8];
        for (int i = 0; i < 8; i++)
            psp[i] = 0;
        if (isLayout) {
            psp[0] = 1;
            psp[1] = 2;
            psp[2] = 7;
            psp[3] = 9;
            psp[4] = 8;
        }
        slideAtom.PlaceHolderId = psp;

        int masterId = 0;
        // A slide points at its layout: the id from layoutSlideIds for an overridden layout, or
        // else the masterId in the layout's link info. Masters and layouts write 0.
        if (!slide.isMaster() && !slide.isLayout()) {
            Slide targetSlide = slide.doc.getLayoutOf(slide);
            SlideLinkInfo targetLinkInfo;

            if (layoutSlideIds.containsKey(targetSlide))
                masterId = ((Integer) layoutSlideIds.get(targetSlide)).intValue();
            else {
                targetLinkInfo = targetSlide.linkInfo;
                masterId = targetLinkInfo.masterId;
            }
        }
        slideAtom.masterId = masterId;


        SlideLinkInfo linkInfo = slide.linkInfo;
        // Follow-master bits: scheme 1, background 2, objects 4. Example: following background and
        // objects gives 6.
        int flags = 0;
        if (linkInfo.isFollowMasterBackground()) flags |= 2;
        if (linkInfo.isFollowMasterObjects()) flags |= 4;
        if (linkInfo.isFollowMasterScheme()) flags |= 1;
        slideAtom.Flags = flags;

        // notesId is the id createSlideList stored on the notes, or 0 for a slide without notes.
        if (slide.notes != null) {
            slideAtom.notesId = slide.notes._slideId;
        } else
            slideAtom.notesId = 0;

        return slideAtom;
    }

    /**
     * A missing colour map is replaced with the default map before the scheme's colours are read
     * through it.
     */
    private static ColorSchemeAtom createColorSchemeAtom(ColorScheme scheme, ColorMap colorMap) {
        if (colorMap == null) {
            colorMap = ColorSchemeUtil.createDefaultMap();
        }
        // without a theme (a .ppt's slide) the eight colours of the default scheme are written
        java.awt.Color[] data = scheme != null ? ColorSchemeUtil.getColors(scheme, colorMap)
                : new java.awt.Color[] {java.awt.Color.WHITE, java.awt.Color.BLACK, new java.awt.Color(0xE7E6E6),
                        new java.awt.Color(0x44546A), new java.awt.Color(0x4472C4), new java.awt.Color(0xED7D31),
                        new java.awt.Color(0x0563C1), new java.awt.Color(0x954F72)};


        return new ColorSchemeAtom(data);
    }

    /**
     * Builds a slide container: slide atom, optional transition info, shapes, colour scheme, a
     * "___PPT10" tag with comments, animation and timing, the theme and colour map when the slide
     * does not follow the master scheme, and the reference to its master and layout.
     */
    public final MContainer createSlideContainer(Slide slide) {
        MContainer slideContainer = (MContainer) ShowRecordUtils.createRecord(1006);

        SlideAtom zwSlideAtom = createSlideAtom(slide);


        slideContainer.addChild(zwSlideAtom);

       //calculate slide info
       SlideTransition slideTransition = slide.getTransition();
       // Visibility is read once here and later decides the auto-advance bit.
       boolean advanceAfter = slide.isVisible();

       SSlideInfoAtom slideInfo = new SSlideInfoAtom();

       // Transition info is filled only when the slide has a transition. A transition without an
       // element gets method 0 and direction 2.
       if (slideTransition != null) {
           DocElement docElement = slideTransition.element;
           int[] transitionInfo = new int[2];
           if (docElement == null) {
               transitionInfo[0] = 0;
               transitionInfo[1] = 2;
           } else {
               String name = docElement.getName();

               // For an extension element, the name is replaced by its "type" attribute; if there
               // are several such attributes, the last one wins.
               if ("hncExtTransition".equals(name)) {
                   List attr = (List) docElement.getAttributes();
                   for (int i = 0; i < attr.size(); i++) {
                       DocAttribute docAttr = (DocAttribute) attr.get(i);
                       name = (docAttr.getName().equals("type")) ? docAttr.getValue().toString() : name;
                   }
               }

               // Orientation transitions write a vertical flag: blinds writes 0 for vertical and 1
               // otherwise, while checker, comb and random bar write 1 for vertical and 0
               // otherwise.
               if ("blinds".equals(name)) {
                   transitionInfo[0] = 2;
                   STDirection valueOrientation = ((CTOrientationTransition) (Object) docElement).getDirection();
                   transitionInfo[1] = (STDirection.VERTICAL.equals(valueOrientation)) ? 0 : 1;
               } else if ("checker".equals(name)) {
                   transitionInfo[0] = 3;
                   STDirection valueOrientation = ((CTOrientationTransition) (Object) docElement).getDirection();
                   transitionInfo[1] = (STDirection.VERTICAL.equals(valueOrientation)) ? 1 : 0;
               } else if ("circle".equals(name)) {
                   transitionInfo[0] = 27;
               } else if ("dissolve".equals(name)) {
                   transitionInfo[0] = 5;
               } else if ("comb".equals(name)) {
                   transitionInfo[0] = 21;
                   STDirection valueOrientation = ((CTOrientationTransition) (Object) docElement).getDirection();
                   transitionInfo[1] = (STDirection.VERTICAL.equals(valueOrientation)) ? 1 : 0;
               } else if ("cover".equals(name)) {
                   transitionInfo[0] = 4;
                   // Direction table: down 3, right 2, up 1, left-down 6, left-up 4, right-down 7,
                   // right-up 5; any other or missing direction gives 0. The pull branch below
                   // uses the same table.
                   STTransitionEightDirectionType valueOrientation = ((CTEightDirectionTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                        switch (valueOrientation) {
                            case DOWN:    transitionInfo[1] = 3;
                                break;
                            case RIGHT:transitionInfo[1] = 2;
                                break;
                            case UP:   transitionInfo[1] = 1;
                                break;
                            case LEFT_DOWN: transitionInfo[1] = 6;
                                break;
                            case LEFT_UP: transitionInfo[1] = 4;
                                break;
                            case RIGHT_DOWN: transitionInfo[1] = 7;
                                break;
                            case RIGHT_UP: transitionInfo[1] = 5;
                                break;
                            default:transitionInfo[1] = 0;
                       }
                   } else {
                       transitionInfo[1] = 0;
                   }
               } else if ("cut".equals(name)) {
                   transitionInfo[0] = 0;
                   // Cut writes direction 1 only when through-black is true. Fade uses method 6
                   // through black and 23 otherwise.
                   Boolean valueTBlack = ((CTOptionalBlackTransition) (Object) docElement).getThroughBlack();
                   transitionInfo[1] = (valueTBlack == null || !valueTBlack) ? 0 : 1;
               } else if ("diamond".equals(name)) {
                   transitionInfo[0] = 17;
               } else if ("fade".equals(name)) {
                   Boolean valueTBlack = ((CTOptionalBlackTransition) (Object) docElement).getThroughBlack();
                   transitionInfo[0] = (valueTBlack == null || !valueTBlack) ? 23 : 6;
               } else if ("newsflash".equals(name) || "scalerotate".equals(name)) {
                   transitionInfo[0] = 22;
               } else if ("plus".equals(name)) {
                   transitionInfo[0] = 18;
               } else if ("pull".equals(name)) {
                   transitionInfo[0] = 7;
                   STTransitionEightDirectionType valueOrientation = ((CTEightDirectionTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                       switch (valueOrientation) {
                           case DOWN:    transitionInfo[1] = 3;
                               break;
                           case RIGHT:transitionInfo[1] = 2;
                               break;
                           case UP:   transitionInfo[1] = 1;
                               break;
                           case LEFT_DOWN: transitionInfo[1] = 6;
                               break;
                           case LEFT_UP: transitionInfo[1] = 4;
                               break;
                           case RIGHT_DOWN: transitionInfo[1] = 7;
                               break;
                           case RIGHT_UP: transitionInfo[1] = 5;
                               break;
                           default:transitionInfo[1] = 0;
                       }
                   } else {
                       transitionInfo[1] = 0;
                   }
               } else if ("push".equals(name)) {
                   transitionInfo[0] = 20;
                   // Push and wipe use down 3, right 2 and up 1; any other or missing direction
                   // gives 0.
                   STTransitionSideDirectionType valueOrientation = ((CTSideDirectionTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                       switch (valueOrientation) {
                           case DOWN:    transitionInfo[1] = 3;
                               break;
                           case RIGHT:transitionInfo[1] = 2;
                               break;
                           case UP:   transitionInfo[1] = 1;
                               break;
                           default:transitionInfo[1] = 0;
                       }
                   } else {
                       transitionInfo[1] = 0;
                   }
               } else if ("random".equals(name)) {
                   transitionInfo[0] = 1;
                   transitionInfo[1] = 0;
               } else if ("randomBar".equals(name)) {
                   transitionInfo[0] = 8;
                   STDirection valueOrientation = ((CTOrientationTransition) (Object) docElement).getDirection();
                   transitionInfo[1] = (STDirection.VERTICAL.equals(valueOrientation)) ? 1 : 0;
               } else if ("split".equals(name)) {
                   // Split combines orientation and direction: vertical in 3, vertical out 2,
                   // horizontal in 1, horizontal out 0.
                   transitionInfo[0] = 13;
                   STDirection valueOrientation = ((CTSplitTransition) (Object) docElement).getOrientation();
                   STTransitionInOutDirectionType valueIO = ((CTSplitTransition) (Object) docElement).getDirection();
                   if (STDirection.VERTICAL.equals(valueOrientation)) {
                       if (STTransitionInOutDirectionType.IN.equals(valueIO)) {
                           transitionInfo[1] = 3;
                       } else {
                           transitionInfo[1] = 2;
                       }
                   } else {
                       if (STTransitionInOutDirectionType.IN.equals(valueIO)) {
                           transitionInfo[1] = 1;
                       } else {
                           transitionInfo[1] = 0;
                       }
                   }
               } else if ("strips".equals(name)) {
                   // Strips and tile flip share method 9: left-down 6, right-down 7, right-up 5,
                   // and any other or missing direction 4.
                   transitionInfo[0] = 9;
                   STTransitionCornerDirectionType valueOrientation = ((CTCornerDirectionTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                       switch (valueOrientation) {
                           case LEFT_DOWN: transitionInfo[1] = 6;
                               break;
                           case RIGHT_DOWN: transitionInfo[1] = 7;
                               break;
                           case RIGHT_UP: transitionInfo[1] = 5;
                               break;
                           default:transitionInfo[1] = 4;
                       }
                   } else {
                         transitionInfo[1] = 4;
                   }
               } else if ("tileflip".equals(name)) {
                   transitionInfo[0] = 9;
                   STTransitionEightDirectionLordedorType valueOrientation = ((CTEightDirectionLordedorTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                       switch (valueOrientation) {
                           case LEFT_DOWN: transitionInfo[1] = 6;
                               break;
                           case RIGHT_DOWN: transitionInfo[1] = 7;
                               break;
                           case RIGHT_UP: transitionInfo[1] = 5;
                               break;
                           default:transitionInfo[1] = 4;
                       }
                   } else {
                       transitionInfo[1] = 4;
                   }
                } else if ("wedge".equals(name)) {
                   transitionInfo[0] = 19;
               } else if ("wheel".equals(name)) {
                   transitionInfo[0] = 26;
                   // Wheel keeps spoke counts of 1, 2, 3 and 8 as they are; any other or missing
                   // count is written as 4.
                   Long valueSpokes = ((CTWheelTransition) (Object) docElement).getSpokes();
                   if (valueSpokes != null) {
                       switch (valueSpokes.intValue()) {
                           case 1: transitionInfo[1] = 1;
                               break;
                           case 2: transitionInfo[1] = 2;
                               break;
                           case 3: transitionInfo[1] = 3;
                               break;
                           case 8: transitionInfo[1] = 8;
                               break;
                           default:transitionInfo[1] = 4;
                       }
                   } else {
                       transitionInfo[1] = 4;
                   }
               } else if ("wipe".equals(name)) {
                   transitionInfo[0] = 10;
                   STTransitionSideDirectionType valueOrientation = ((CTSideDirectionTransition) (Object) docElement).getDirection();
                   if (valueOrientation != null) {
                       switch (valueOrientation) {
                           case DOWN:    transitionInfo[1] = 3;
                               break;
                           case RIGHT:transitionInfo[1] = 2;
                               break;
                           case UP:   transitionInfo[1] = 1;
                               break;
                           default:transitionInfo[1] = 0;
                       }
                   } else {
                       transitionInfo[1] = 0;
                   }
               } else if ("zoom".equals(name)) {
                   transitionInfo[0] = 11;
                   STTransitionInOutDirectionType valueIO = ((CTInOutTransition) (Object) docElement).getDirection();
                   transitionInfo[1] = (STTransitionInOutDirectionType.IN.equals(valueIO)) ? 1 : 0;
               } else {
                   // An unrecognized name falls back to method 20 with direction 0, the same
                   // method number push uses.
                   transitionInfo[0] = 20;
                   transitionInfo[1] = 0;
               }
           }
           slideInfo._method = transitionInfo[0];
           slideInfo._direction = transitionInfo[1];

           // Speed: slow 0, medium 1; any other speed or none gives 2.
           STTransitionSpeed valueSpeed = slideTransition.getTransitionSpeed();
           if (valueSpeed != null) {
               switch (valueSpeed) {
                   case SLOW:    slideInfo.m_effectSpeed = 0; break;
                   case MEDIUM:slideInfo.m_effectSpeed = 1; break;
                   default:    slideInfo.m_effectSpeed = 2; break;
               }
           }else {
               slideInfo.m_effectSpeed = 2;
           }
           // Without an element, the slide counts as not advancing on click. A null answer from
           // the element counts as advancing on click.
           Boolean advanceClick = (slideTransition.element != null) ? slideTransition.element.getAdvanceOnClick() : Boolean.FALSE;
           slideInfo.m_mouseClick = Boolean.FALSE.equals(advanceClick) ? 0 : 1;
           // An advance-after time sets timing mode 4 and copies the time; without one both are 0.
           Long afterTime = (slideTransition.element != null) ? slideTransition.element.getAdvanceAfterTime() : null;
           if (afterTime != null) {
               slideInfo.m_time = 4;
               slideInfo.m_slideTime = afterTime.intValue();
           } else {
               slideInfo.m_time = 0;
               slideInfo.m_slideTime = 0;
           }
       }
       slideInfo.setAutoAdvance(!advanceAfter);

       // The info atom is kept only if something differs from the defaults: method 0 with
       // direction 2, speed 2, click advance on, no timed advance and no auto advance.
       boolean isInfoDirty = !(slideInfo._method == 0
                               && slideInfo._direction == 2);
       isInfoDirty = isInfoDirty || (slideInfo.m_effectSpeed != 2);
       isInfoDirty = isInfoDirty || !slideInfo.isMouseClick();
       isInfoDirty = isInfoDirty || slideInfo.isTimeAdvance();
       isInfoDirty = isInfoDirty || slideInfo.isAutoAdvance();

       if (!isInfoDirty) slideInfo = null;

       if (slideInfo!=null)
           slideContainer.addChild(slideInfo);

        MContainer shapeContainer = createShapeContainer(slide);
        slideContainer.addChild(shapeContainer);

        // Each slide writes its resolved colour scheme with instance 16, the same instance used
        // for the masters' current scheme.
        ColorSchemeAtom colorSchemeAtom = createColorSchemeAtom(slide.getColorScheme(), slide.resolveColorMap());
        colorSchemeAtom.getHeader().setInstance(16);
        slideContainer.addChild(colorSchemeAtom);

        BinaryTagData binaryTagData = (BinaryTagData) ShowRecordUtils.createRecord(5003);

        //CommentAuthor data
        List commentChildren = null;
        // Each comment becomes a container of the author's name, the optional text, the author's
        // initials and a CommentAtom, and each container is sized before being added to the tag
        // data.
        if (slide.hasComments()) {
            commentChildren = new ArrayList();
            ShowDoc commentDoc = slide.doc;
            List comments = slide.commentList;
            for (int i = 0, s = comments.size(); i < s; i++) {
                ShowComment comment = (ShowComment) comments.get(i);
                NamedCounter author = commentDoc.getAuthor(comment.authorId);

                CString authorName = (CString) ShowRecordUtils.createRecord(4026);
                authorName.text = author.name.toString();
                authorName.setLength(authorName.text.length() * 2);
                authorName.setVersionAndInstance(0, 0);

                CString commentText = null;
                // The comment text is written only when it is not empty, while name and initials
                // always are. The three strings carry instances 0, 1 and 2.
                if (comment.text.length() > 0) {
                    commentText = (CString) ShowRecordUtils.createRecord(4026);
                    commentText.text = comment.text;
                    commentText.setLength(commentText.text.length() * 2);
                    commentText.setVersionAndInstance(0, 1);
                }

                CString authorInitials = (CString) ShowRecordUtils.createRecord(4026);
                authorInitials.text = author.abbreviation;
                authorInitials.setLength(authorInitials.text.length() * 2);
                authorInitials.setVersionAndInstance(0, 2);

                CommentAtom commentAtom = (CommentAtom) ShowRecordUtils.createRecord(12001);
                // The eight calendar fields fill year through milliseconds in that order, and the
                // anchor is converted to quarter points.
                int[] dateFields = IsoDateUtils.toCalendarFields(comment.date);
                Point anchor = new Point(comment.x, comment.y);
                commentAtom.commentIndex = comment.commentIndex;
                commentAtom.year = dateFields[0];
                commentAtom.month = dateFields[1];
                commentAtom.date = dateFields[2];
                commentAtom.day = dateFields[3];
                commentAtom.hour = dateFields[4];
                commentAtom.minute = dateFields[5];
                commentAtom.second = dateFields[6];
                commentAtom.milliseconds = dateFields[7];
                commentAtom.x = UnitConverter.tenthsToQuarterPoints(anchor.x);
                commentAtom.y = UnitConverter.tenthsToQuarterPoints(anchor.y);

                MContainer commentContainer = (MContainer) ShowRecordUtils.createRecord(12000);
                commentContainer.addChild(authorName);
                if (commentText != null)
                    commentContainer.addChild(commentText);
                commentContainer.addChild(authorInitials);
                commentContainer.addChild(commentAtom);
                DrawingRecordUtil.getRecordSize(commentContainer);
                commentChildren.add(commentContainer);
            }
        }
        if (commentChildren != null){
            for (int i = 0,s=commentChildren.size(); i < s; i++) {
                binaryTagData.addChild((MRecord) commentChildren.get(i));
            }
        }


        // An atom made from MHeader(0, 12011, 8L) whose data is eight zero ints.
        MAtom entryAnimations = new MAtom(new MHeader(0,12011,8L));
        entryAnimations.data = createZeroedInts(8);
        binaryTagData.addChild(entryAnimations);

        SlideTimingWriter timingWriter = new SlideTimingWriter(slide);
        BinaryTagData timingInfoContainer = timingWriter.createTimingTag();

        // The timing tag's children are moved into this tag, and its root, hash code and build
        // list are attached, so computeRecordSize counts them in the tag's size.
        if(timingInfoContainer != null){
            MRecord[] children = timingInfoContainer.getChildren();
            int childCount = timingInfoContainer.getChildCount();
            for (int i = 0; i < childCount; ++i){
                binaryTagData.addChild(children[i]);
            }
            //set binary data
            binaryTagData.setTimingRoot(timingInfoContainer.timingRoot, timingInfoContainer.hashCode);
            binaryTagData.buildList = timingInfoContainer.buildList;
        }

        // The tag data is sized before the enclosing tag reads its length.
        computeRecordSize(binaryTagData);

        CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
        uriCString.text = "___PPT10";
        uriCString.setLength(16);

        ProgBinaryTag slideTagData = (ProgBinaryTag) ShowRecordUtils.createRecord(5002);
        slideTagData.addChild(uriCString);
        slideTagData.addChild(binaryTagData);

        // These lengths are set again when writeDocument runs computeRecordSize over the slide
        // container.
        long size = uriCString.getLength() + binaryTagData.getLength();
        slideTagData.setLength(size);

        MContainer tagContainer = null;

        if (slideTagData != null) {
            tagContainer = (MContainer) ShowRecordUtils.createRecord(5000);
            tagContainer.addChild(slideTagData);
            tagContainer.setLength(slideTagData.getLength());
        }

        if (tagContainer != null)
            slideContainer.addChild(tagContainer);

        //---make SlideFlags---
        if (!slide.followsMasterColorScheme()){
            SlideCommentWriter filterFactory = FilterFactory.getInstance();
            MRecord slideFlags = filterFactory.exportSlideTheme(slide);
            slideContainer.addChild(slideFlags);
            MRecord slideCommentContainer = filterFactory.exportSlideColorMap(slide);
            slideContainer.addChild(slideCommentContainer);
        }

        MAtom slideReference = null;
        CharArrayWriter writer = new CharArrayWriter();
        Layout layout = slide.doc.getLayoutOf(slide);
        ShowDoc doc = slide.doc;

        // An overridden layout is referenced by a 1053 atom with the master index alone. Any other
        // layout uses a 1058 atom with the master index and the layout's position, both counted
        // from 1. Example: the third layout of the second master writes 2 and 3.
        if (layoutSlideIds.containsKey(layout)) {
            slideReference = (MAtom) ShowRecordUtils.createRecord(1053);
            Master master = doc.getMasterOf(layout);
            int masterIndex = doc.getMasters().indexOf(master);
            masterIndex++;
            DrawingRecordUtil.writeInt(writer, masterIndex);
        } else {
            slideReference = (MAtom) ShowRecordUtils.createRecord(1058);
            Master master = doc.getMasterOf(layout);
            int masterIndex = doc.getMasters().indexOf(master);
            masterIndex++;
            DrawingRecordUtil.writeInt(writer, masterIndex);
            int layoutIndex = doc.getLayoutIdsForMaster(master).indexOf(Integer.valueOf(layout.slideId));
            layoutIndex++;
            DrawingRecordUtil.writeInt(writer, layoutIndex);
        }

        int[] intArr = new int[writer.size()];
        char[] charArr = writer.toCharArray();
        for (int p = 0; p < writer.size(); p++){
            intArr[p] = charArr[p];
        }
        slideReference.data = intArr;
        slideReference.setLength(writer.size());
        slideContainer.addChild(slideReference);

        return slideContainer;
    }

    /**
     * Builds the 1036 container for a slide's drawing. It holds the drawing container from
     * drawingWriter, a 61444 record for the background shape with its properties, and a solver
     * container when there are connector rules or arc shapes.
     */
    private MContainer createShapeContainer(Slide slide) {
        MContainer shapeContainer = (MContainer) ShowRecordUtils.createRecord(1036);

        MContainer spgrContainer = (MContainer) ShowRecordUtils.createRecord(61444);

        IShape slideShape;
        // A layout that follows the master background writes a copy of its root shape, with the
        // background's shape id and the layout as container. Every other slide uses its background
        // shape directly.
        if(slide.isLayout()){
            if (slide.followsMasterBackground()) {
                slideShape = slide.getRootShape().copy();
                slideShape.setContainer(slide);
                slideShape.setShapeID(slide.getBackground().getShapeID());
            } else
                slideShape = slide.getBackground();
        } else
            slideShape = slide.getBackground();

        MsofbtSp shapeGroupElement = (MsofbtSp) ShowRecordUtils.createRecord(61450);
        shapeGroupElement.getHeader().setInstance(18);
        // The background record carries instance 18, the shape's id and the persistent flags 3072.
        shapeGroupElement.spid = slideShape.getShapeID();
        shapeGroupElement.grfPersistent = 3072;

        spgrContainer.addChild(shapeGroupElement);

        BlipFormat blipFmt = slideShape.getBlipFormat();
        Integer blipID = (Integer) blipFmt.getAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY);
        if (blipID != null) { 
            slideShape = slideShape.copy();
            blipFmt = slideShape.getBlipFormat();
            // The shape is copied before its fill is replaced, so the slide's own shape keeps its
            // fill format. The RESOLVE_PARENT_KEY property is cleared on the copy's format.
            slideShape.remove(IShape.FILL_FORMAT);

            FillFormat fmt = new FillFormat();
            fmt.setFillType(3);
            fmt.setBlipId(blipID.intValue());
            blipFmt.removeAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY);

            slideShape.setFillFormat(fmt);
        }

        // The property record is built from the shape, with a replaced fill where one was set
        // above, and its flags are updated before it is added.
        MsofbtOPT escherProperties = this.escherWriter.createOPT(slideShape);
        //set proper flags
        escherProperties.updateFlags();
        spgrContainer.addChild(escherProperties);

        MContainer drawingContainer = drawingWriter.buildDgContainer(slide);
        drawingContainer.addChild(spgrContainer);

        // Arcs are top-level shapes of type 19, counted first and then collected by id into an
        // array of that size; nested shapes are not searched.
        Rule[] rules = slide.getSolver().getRuleArray();
        int[] arcInfo = null;

        int arcCount = 0;
        for (int i = 0; i < slide.getShapes().size(); i++) {
            if (slide.getShapes().getShape(i).getShapeType() == 19)
                arcCount++;
        }

        if (arcCount == 0)
            arcInfo = null;
        else {
            arcInfo = new int[arcCount];
            int arcIdx = 0;
            for (int i = 0; i < slide.getShapes().size(); i++) {
                IShape shape = slide.getShapes().getShape(i);
                if (shape.getShapeType() == 19) {
                    arcInfo[arcIdx++] = (int)shape.getShapeID();
                }
            }
        }
        MContainer solverContainer = null;
        // The solver container is written only when there is at least one rule or arc. Only
        // connector rules become records; other rule kinds are skipped.
        if ((rules != null && rules.length != 0) || arcInfo != null) {
            solverContainer = (MContainer) ShowRecordUtils.createRecord(61445);

            int tempID = 0;
            if (rules != null && rules.length != 0) {
                for (int i = 0; i < rules.length; i++) {
                    MsofbtConnectorRule connector;
                    if (rules[i] instanceof Rule.ConnectorRule) {
                        Rule.ConnectorRule rule = (Rule.ConnectorRule) rules[i];
                        connector = (MsofbtConnectorRule) ShowRecordUtils.createRecord(61458);
                        connector.ruid = rule.ruleID;
                        connector.spidA = (int)rule.shapeIDA;
                        connector.spidB = (int)rule.shapeIDB;
                        connector.spidC = (int)rule.connectorID;
                        connector.cptiA = rule.connectionSiteIDA;
                        connector.cptiB = rule.connectionSiteIDB;
                        solverContainer.addChild(connector);
                        tempID = connector.ruid;
                    }
                }
            }
            // Arc rule ids follow the last connector rule's id plus 2 and then count up. Example:
            // connector ids 2 and 4 give arcs 6 and 7; with no connectors, arcs start at 2.
            tempID += 2;

            if (arcInfo != null) {
                for (int i = 0; i < arcInfo.length; i++) {

                    MsofbtArcRule arcRule = (MsofbtArcRule) ShowRecordUtils.createRecord(61460);
                    arcRule.ruid = tempID;
                    tempID ++;
                    arcRule.spid = arcInfo[i];
                    solverContainer.addChild(arcRule);
                }
            }
        }
        if (solverContainer != null){
            drawingContainer.addChild(solverContainer);
        }

        shapeContainer.addChild(drawingContainer);

        return shapeContainer;
    }

    /**
     * Descends through 1036, 61442 and 61443 in the handout master, and needs a 61448 atom inside
     * the 61442 container; if any of these records is absent, nothing is marked.
     */
    public final void markMasterShapes(MContainer handoutMaster) {
        MContainer drawingContainer = (MContainer) handoutMaster.findChildByType(1036);
        if (drawingContainer!=null){
            MContainer shapesGroupContainer = (MContainer) drawingContainer.findChildByType(61442);
            if (shapesGroupContainer!=null){
                MsofbtDg dg = (MsofbtDg) shapesGroupContainer.findChildByType(61448);
                if (dg!=null){
                    MContainer shapesContainer = (MContainer) shapesGroupContainer.findChildByType(61443);
                    if (shapesContainer!=null){
                        markMasterAnchors(shapesContainer);
                    }
                }
            }
        }
    }

    /**
     * Skips the first child, recurses into nested 61443 containers, and flags the client and child
     * anchors of each 61444 record as master shapes.
     */
    private void markMasterAnchors(MContainer shapesContainer) {
        MRecord[] children = shapesContainer.getChildren();
        for (int i=1; i<shapesContainer.getChildCount();i++){
            if (children[i].getType() == 61443){
                markMasterAnchors((MContainer)children[i]);
            } else if (children[i].getType() == 61444){
                MContainer spContainer = (MContainer) children[i];
                MsofbtClientAnchor clientAnchor =
                        (MsofbtClientAnchor) spContainer.findChildByType(61456);
                MsofbtChildAnchor childAnchor =
                        (MsofbtChildAnchor) spContainer.findChildByType(61455);
                if (clientAnchor!=null){
                    clientAnchor.masterShape = true;
                }
                if (childAnchor!=null){
                    childAnchor.masterShape = true;
                }
            }
        }
    }

    /**
     * Exposes the escher writer's temporary file as a read-only binary.
     */
    public final RoBinary toRoBinary() {
        return RoBinary.ofFile(escherWriter.tempFile);
    }

    /**
     * Computes the byte size of a record and writes the computed sizes into it and its children.
     * Timing data kept outside the child list of a BinaryTagData (hash code, time node root and
     * build list) is added to the size of that record.
     * @param record the record to be calculated.
     * @return byte size of the calculated record including its 8 byte header
     */
    public final long computeRecordSize(MRecord record) {
        long size = 0;
        // A container's size is the sum of what the recursion returns for each child, which is the
        // child's size plus its 8-byte header. An atom keeps the length already set on it, so
        // atoms must be sized before this runs. Example: a container of atoms of lengths 4 and 16
        // gets 8+4+8+16 = 36 and returns 44.
        if (record instanceof MContainer) {
            MRecord[] children = ((MContainer) record).getChildren();
            int childCount = ((MContainer) record).getChildCount();
            size = 0;
            for (int i = 0; i < childCount; i++) {
                size += computeRecordSize(children[i]);
            }
        } else {
            size = record.getLength();
        }

        if(record instanceof BinaryTagData){
            BinaryTagData binaryTagData = ((BinaryTagData)record);
            if (binaryTagData.isTimingReady()){
                BRHashCodeAtom hashCode = (BRHashCodeAtom)binaryTagData.hashCode;
                BRTimeNode rootNode = (BRTimeNode)binaryTagData.timingRoot;
                BRBuildList buildList = (BRBuildList)binaryTagData.buildList;
                // The timing parts are counted in a chain: the root only when a hash code exists,
                // and the build list only when both exist.
                if (hashCode != null){
                    size += BinaryRecordUtilities.computeSize(hashCode);
                    if (rootNode != null){
                        size += BinaryRecordUtilities.computeSize(rootNode);
                        if (buildList != null)
                            size += BinaryRecordUtilities.computeSize(buildList);
                    }
                }
            }
        }
        record.setLength(size);
        return (8L + size);
    }

    /**
     * Flattens the shapes so that grouped shapes count too, and collects the OLE reference index
     * of each shape whose client data has one.
     */
    private static void collectOleObjectIds(HashSet oleObjectIds, Slide slide) {
        ShapeRange shapes = ShapeUtils.flattenShapes(slide.getShapes());
        for (int i = 0; i < shapes.size(); i++) {
            ShowClientData csd = (ShowClientData) shapes.getShape(i).getClientData();
            if (csd != null && csd.hasOleRef()) {
                oleObjectIds.add(csd.oleRef.index);
            }
        }
    }

    public final ArrayList getExternalObjectIds() {
        return externalObjectIds;
    }

    /**
     * Writes one index entry per distinct comment author, in order of first appearance. Each entry
     * holds the author's name and an atom with the colour index and comment count seed, and all
     * entries are wrapped in a "___PPT10" tag. Returns null when no slide has comments.
     */
    private MContainer createCommentIndexTag(ShowDoc doc) {

        MContainer commentAuthorsContainer = null;

        List ids = collectCommentAuthorIds(doc);
        int noa = ids.size();

        if (noa > 0) {
            // commentAuthors
            final BinaryTagData commentAuthors = (BinaryTagData) ShowRecordUtils.createRecord(5003);

            for (int i = 0; i < noa; i++) {
                int id = ((Integer) ids.get(i)).intValue();
                NamedCounter commentAuthor = doc.getAuthor(id);

                CString authorNameCString = (CString) ShowRecordUtils.createRecord(4026);
                authorNameCString.text = commentAuthor.name.toString();
                authorNameCString.setLength(authorNameCString.text.length() * 2);

                CommentIndexAtom commentIndexAtom = (CommentIndexAtom)ShowRecordUtils.createRecord(12005);
                commentIndexAtom.colorIndex = commentAuthor.index;
                commentIndexAtom.commentIndexSeed = commentAuthor.count;

                MContainer commentIndexContainer = (MContainer)ShowRecordUtils.createRecord(12004);

                commentIndexContainer.addChild(authorNameCString);
                commentIndexContainer.addChild(commentIndexAtom);

                commentAuthors.addChild(commentIndexContainer);
            }
            computeRecordSize(commentAuthors);

            CString uriCString = (CString) ShowRecordUtils.createRecord(4026);
            uriCString.text = "___PPT10";
            uriCString.setLength(16);

            final ProgBinaryTag progTag = (ProgBinaryTag) ShowRecordUtils.createRecord(5002);
            progTag.addChild(uriCString);
            progTag.addChild(commentAuthors);
            // The tag name record is 16 bytes, two per char of its eight chars; writeDocument's
            // final computeRecordSize sets these lengths again.
            long size = uriCString.getLength() + commentAuthors.getLength();

            progTag.setLength(size);

            commentAuthorsContainer = progTag;

        }
        return commentAuthorsContainer;
    }

    /**
     * Walks the slides in order and keeps each author id once, in order of first appearance.
     * Example: comments by authors 3, 1 and 3 give [3, 1].
     */
    public List collectCommentAuthorIds(ShowDoc doc) {
        List ids = new ArrayList();

        ArrayList slides = doc.getSlides();
        for (int i = 0, noSlides = slides.size(); i < noSlides; i++) {
            Slide slide = (Slide) slides.get(i);
            List comments = slide.commentList;
            for (int j = 0; j < comments.size(); j++) {
                ShowComment comment = (ShowComment) comments.get(j);
                if (!ids.contains(comment.authorId))
                    ids.add(Integer.valueOf(comment.authorId));
            }
        }

        return ids;
    }

    // always returns eight zeroed entries
    private static int[] createZeroedInts(int count) {
        int[] values = new int[8];
        for (int i = 0; i < 8; i++) {
            values[i] = 0;
        }
        return values;
    }
}
