package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.PictureRelations;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideShowSettings;

import com.tf.show.filter.xml.PptxWriterHolder;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;
import com.tf.show.util.UnitConverter;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the presentation part and its relationships: the part writers of the subclass write the
 * slides, masters and layouts and register them here, then the relationship ids are assigned and
 * presentation.xml lists the masters and slides by those ids.
 */
public abstract class RelationshipWriter {

    private static final String P_NS = "http://schemas.openxmlformats.org/presentationml/2006/main";
    private static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    protected final PptxWriterHolder writerHolder;
    protected final ExportContext context;
    protected final ShowDoc doc;
    /** the relationships of ppt/presentation.xml */
    protected final RelationshipSet relationSet = new RelationshipSet(PartUris.presentationRelsUri);

    /** the notes master, written when a slide has notes */
    static final URI NOTES_MASTER_URI = PartUris.xmlPartUri("ppt/notesMasters", "notesMaster1");
    private static final URI TABLE_STYLES_URI = PartUris.partUri("ppt", "tableStyles.xml");
    private static final URI PRESENTATION_PROPERTIES_URI = PartUris.partUri("ppt", "presProps.xml");
    private boolean notesWritten;

    /** the parts written since the last assignId */
    private final List<URI> pendingParts = new ArrayList<URI>();
    /** the number assignId gave each part, in the order the parts were written */
    private final Map<URI, Integer> partNumbers = new LinkedHashMap<URI, Integer>();

    public RelationshipWriter(PptxWriterHolder writerHolder, ExportContext context, ShowDoc doc) {
        this.writerHolder = writerHolder;
        this.context = context;
        this.doc = doc;
    }

    /**
     * Writes the parts, the presentation's relationships and the presentation part.
     */
    public void write() throws IOException {
        writeParts();
        if (notesWritten) {
            writeNotesMaster();
            addRelationship(NOTES_MASTER_URI, PartTypes.NOTES_MASTER.toString());
        }
        context.addPart(TABLE_STYLES_URI, new TableStyleExporter(writerHolder.writer.getSession(), doc.getTableStyles()).toXmlBytes(),
                PartTypes.CT_TABLE_STYLES);
        addRelationship(TABLE_STYLES_URI, PartTypes.TABLE_STYLES.toString());
        context.addPart(PRESENTATION_PROPERTIES_URI, writePresentationProperties(), PartTypes.CT_PRESENTATION_PROPERTIES);
        addRelationship(PRESENTATION_PROPERTIES_URI, PartTypes.PRESENTATION_PROPERTIES.toString());
        if (!doc.getAuthors().isEmpty()) {
            context.addPart(PartUris.commentAuthorsUri, CommentAuthorExporter.writeCommentAuthors(doc), PartTypes.CT_COMMENT_AUTHORS);
            addRelationship(PartUris.commentAuthorsUri, PartTypes.COMMENT_AUTHORS.toString());
        }
        assignRelationshipIds();
        writePresentation();
        context.addPackageRelationship(PartTypes.OFFICE_DOCUMENT, PartUris.presentationUri);
    }

    /** Writes the slides, masters and layouts. */
    protected abstract void writeParts();

    /**
     * Registers a relationship of the presentation part to a part ("ppt/slides/slide1.xml").
     */
    public abstract void addRelationship(URI target, String type);

    /** Gives the registered relationships their ids and adds them to the package. */
    abstract void assignRelationshipIds() throws IOException;

    /** Notes that a slide's notes page was written, so the notes master is written too. */
    final void notesWritten() {
        notesWritten = true;
    }

    /**
     * Writes the notes master the notes pages follow: its slide image, body, header, date, footer
     * and slide number placeholders over the first master's theme and colour mapping.
     */
    private void writeNotesMaster() throws IOException {
        RelationshipSet relationships = new RelationshipSet(PartUris.relsPartUri("ppt/notesMasters", "notesMaster1"));
        if (doc.getMasterCount() > 0 && doc.getTheme(doc.getMaster(0).resolveThemeKey()) instanceof PictureRelations) {
            ThemeExporter themes = new ThemeExporter(context);
            themes.themeNumber = doc.getMasterCount() + 1;
            themes.writeTheme(doc.getMaster(0), relationships);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "notesMaster");
        xml.startTag(P_NS, "cSld");
        xml.startTag(P_NS, "spTree");
        writeGroupProperties(xml);
        writePlaceholder(xml, 2, "Header Placeholder 1", "hdr", null);
        xml.endCurrentTag();
        writePlaceholder(xml, 3, "Date Placeholder 2", "dt", "1");
        xml.endCurrentTag();
        writePlaceholder(xml, 4, "Slide Image Placeholder 3", "sldImg", "2");
        xml.endCurrentTag();
        writePlaceholder(xml, 5, "Notes Placeholder 4", "body", "3");
        xml.endCurrentTag();
        writePlaceholder(xml, 6, "Footer Placeholder 5", "ftr", "4");
        xml.endCurrentTag();
        writePlaceholder(xml, 7, "Slide Number Placeholder 6", "sldNum", "5");
        xml.endCurrentTag();
        xml.endCurrentTag(); // spTree
        xml.endCurrentTag(); // cSld
        if (doc.getMasterCount() > 0) {
            ShowXmlExport.writeSlideColorMap(xml, doc.getMaster(0));
        }
        xml.endCurrentTag();
        xml.endDocument();
        context.addPart(NOTES_MASTER_URI, os.toByteArray(), PartTypes.CT_NOTES_MASTER);
        context.addRelationshipPart(relationships.buildRelationships());
    }

    /** Writes the group properties of a shape tree. */
    static void writeGroupProperties(XmlSerializerWrapper xml) throws IOException {
        xml.startTag(P_NS, "nvGrpSpPr");
        xml.startTag(P_NS, "cNvPr");
        xml.addAttribute("id", "1");
        xml.addAttribute("name", "");
        xml.endCurrentTag();
        xml.startTag(P_NS, "cNvGrpSpPr");
        xml.endCurrentTag();
        xml.startTag(P_NS, "nvPr");
        xml.endCurrentTag();
        xml.endCurrentTag();
        xml.startTag(P_NS, "grpSpPr");
        xml.endCurrentTag();
    }

    /**
     * Starts a placeholder shape of the type (and index) with empty shape properties; the caller
     * adds its text body, if any, and ends it.
     */
    static void writePlaceholder(XmlSerializerWrapper xml, int id, String name, String type, String idx) throws IOException {
        xml.startTag(P_NS, "sp");
        xml.startTag(P_NS, "nvSpPr");
        xml.startTag(P_NS, "cNvPr");
        xml.addAttribute("id", String.valueOf(id));
        xml.addAttribute("name", name);
        xml.endCurrentTag();
        xml.startTag(P_NS, "cNvSpPr");
        xml.endCurrentTag();
        xml.startTag(P_NS, "nvPr");
        xml.startTag(P_NS, "ph");
        xml.addAttribute("type", type);
        if (idx != null) {
            xml.addAttribute("idx", idx);
        }
        xml.endCurrentTag();
        xml.endCurrentTag();
        xml.endCurrentTag();
        xml.startTag(P_NS, "spPr");
        xml.endCurrentTag();
    }

    /**
     * The presentation properties part: the slide show settings (p:showPr) of the document.
     */
    private byte[] writePresentationProperties() throws IOException {
        SlideShowSettings settings = doc.getSlideShowSettings();
        SlideShowSettingsWriter writer = new SlideShowSettingsWriter(settings.map);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "presentationPr");
        xml.startTag(P_NS, "showPr");
        writer.writeSetting(xml, SlideShowSettings.Key.LOOP);
        writer.writeSetting(xml, SlideShowSettings.Key.SHOW_NARRATION);
        writer.writeSetting(xml, SlideShowSettings.Key.SHOW_ANIMATION);
        writer.writeSetting(xml, SlideShowSettings.Key.USE_TIMING);
        SlideShowSettings.ShowType type = (SlideShowSettings.ShowType) settings.getSetting(SlideShowSettings.Key.SHOW_TYPE);
        xml.startTag(P_NS, type == SlideShowSettings.ShowType.BROWSED ? "browse"
                : type == SlideShowSettings.ShowType.KIOSK ? "kiosk" : "present");
        if (type == SlideShowSettings.ShowType.BROWSED) {
            writer.writeSetting(xml, SlideShowSettings.Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR);
        } else if (type == SlideShowSettings.ShowType.KIOSK) {
            writer.writeSetting(xml, SlideShowSettings.Key.SHOW_TYPE_KIOSK_RESTART_TIME);
        }
        xml.endCurrentTag();
        SlideShowSettings.SlideListChoice choice = (SlideShowSettings.SlideListChoice) settings.getSetting(SlideShowSettings.Key.SLIDE_LIST_CHOICE);
        xml.startTag(P_NS, choice == SlideShowSettings.SlideListChoice.RANGE ? "sldRg"
                : choice == SlideShowSettings.SlideListChoice.CUSTOM_SHOW ? "custShow" : "sldAll");
        if (choice == SlideShowSettings.SlideListChoice.RANGE) {
            writer.writeSetting(xml, SlideShowSettings.Key.SLIDE_LIST_CHOICE_RANGE_START);
            writer.writeSetting(xml, SlideShowSettings.Key.SLIDE_LIST_CHOICE_RANGE_END);
        } else if (choice == SlideShowSettings.SlideListChoice.CUSTOM_SHOW) {
            writer.writeSetting(xml, SlideShowSettings.Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID);
        }
        xml.endCurrentTag();
        xml.endCurrentTag(); // showPr
        xml.endCurrentTag();
        xml.endDocument();
        return os.toByteArray();
    }

    /**
     * Notes a part written by a part writer; the next assignId numbers it.
     */
    final void partWritten(URI partUri) {
        pendingParts.add(partUri);
    }

    /**
     * Gives the parts written since the last call their number. Every master, layout and slide
     * gets its own number below the offset, the count of all of them.
     */
    public final void assignId(int number, int offset) {
        if (number < 1 || number > offset) {
            throw new IllegalArgumentException("part number " + number + " of " + offset);
        }
        for (URI uri : pendingParts) {
            partNumbers.put(uri, Integer.valueOf(number));
        }
        pendingParts.clear();
    }

    /**
     * The id a master or layout is listed under: above 2^31, as the format wants.
     */
    final String masterPartId(URI partUri) {
        Integer number = partNumbers.get(partUri);
        return ShowXmlExport.offsetId(number == null ? 0 : number.intValue());
    }

    private void writePresentation() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = XmlSerializerFactory.create(os);
        xml.startUtf8Document();
        xml.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        xml.setPrefix("r", R_NS);
        xml.setPrefix("p", P_NS);
        xml.startTag(P_NS, "presentation");

        xml.startTag(P_NS, "sldMasterIdLst");
        for (URI uri : partNumbers.keySet()) {
            if (uri.getPath().startsWith("ppt/slideMasters/")) {
                xml.startTag(P_NS, "sldMasterId");
                xml.addAttribute("id", masterPartId(uri));
                xml.attribute(R_NS, "id", relationSet.getId(RelationshipSet.toUri(uri.getPath().substring(4))));
                xml.endCurrentTag();
            }
        }
        xml.endCurrentTag();

        if (notesWritten) {
            xml.startTag(P_NS, "notesMasterIdLst");
            xml.startTag(P_NS, "notesMasterId");
            xml.attribute(R_NS, "id", relationSet.getId(RelationshipSet.toUri(NOTES_MASTER_URI.getPath().substring(4))));
            xml.endCurrentTag();
            xml.endCurrentTag();
        }

        xml.startTag(P_NS, "sldIdLst");
        for (Map.Entry<URI, Integer> e : partNumbers.entrySet()) {
            if (e.getKey().getPath().startsWith("ppt/slides/")) {
                xml.startTag(P_NS, "sldId");
                // slide ids run from 256 up
                xml.addAttribute("id", String.valueOf(255 + e.getValue().intValue()));
                xml.attribute(R_NS, "id", relationSet.getId(RelationshipSet.toUri(e.getKey().getPath().substring(4))));
                xml.endCurrentTag();
            }
        }
        xml.endCurrentTag();

        Dimension size = doc.getPageSetup().getPaperSize();
        xml.startTag(P_NS, "sldSz");
        xml.addAttribute("cx", String.valueOf(UnitConverter.convertUnitsInt(size.width, 2, 3)));
        xml.addAttribute("cy", String.valueOf(UnitConverter.convertUnitsInt(size.height, 2, 3)));
        xml.endCurrentTag();
        xml.startTag(P_NS, "notesSz");
        xml.addAttribute("cx", String.valueOf(UnitConverter.convertUnitsInt(size.height, 2, 3)));
        xml.addAttribute("cy", String.valueOf(UnitConverter.convertUnitsInt(size.width, 2, 3)));
        xml.endCurrentTag();

        xml.endCurrentTag();
        xml.endDocument();
        context.addPart(PartUris.presentationUri, os.toByteArray(), PartTypes.PRESENTATION_CONTENT_TYPE);
    }
}
