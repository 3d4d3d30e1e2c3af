package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.ShowDoc;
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
