package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Writes slide parts (ppt/slides/slideN.xml) with their relationships; the subclass chooses the
 * slides and the layout each one follows.
 */
public abstract class SlideWriterBase {

    protected final ExportContext context;
    protected final RelationshipWriter relationshipWriter;
    protected final ShowDoc doc;
    /** the relationships of the slide being written */
    protected RelationshipSet relationships;

    public SlideWriterBase(ExportContext context, RelationshipWriter relationshipWriter, ShowDoc doc) {
        this.context = context;
        this.relationshipWriter = relationshipWriter;
        this.doc = doc;
    }

    public abstract void writeSlides();

    /** Adds the relationship of the slide to its layout. */
    protected abstract void writeSlideLayout(Slide slide);

    /**
     * Writes one slide as part number setNo + 1 and registers it with the presentation.
     */
    @SneakyThrows
    protected final void writeSlide(Slide slide, int setNo) {
        String name = "slide" + (setNo + 1);
        URI slideUri = PartUris.xmlPartUri("ppt/slides", name);
        this.relationships = new RelationshipSet(PartUris.relsPartUri("ppt/slides", name));
        writeSlideLayout(slide);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "sld");
        if (!slide.isVisible()) {
            xml.addAttribute("show", "0");
        }
        ShowXmlExport.writeCommonSlideData(xml, slide, null, this.relationships, false);
        ShowXmlExport.writeSlideColorMap(xml, slide);
        // the transition, then the timing, as the schema orders them after the colour map
        if (slide.getTransition() != null && slide.getTransition().element != null) {
            AnimationWriter.writeElement(xml, slide.getTransition().element, slide, this.relationships);
        }
        if (slide.timing != null && slide.timing.element != null) {
            AnimationWriter.writeElement(xml, slide.timing.element, slide, this.relationships);
        }
        xml.endCurrentTag();
        xml.endDocument();

        String notes = slide.getNotesText();
        if (notes != null) {
            URI notesUri = PartUris.xmlPartUri("ppt/notesSlides", "notesSlide" + (setNo + 1));
            writeNotes(notes, notesUri, slideUri);
            this.relationships.addRelativeRelationship(PartTypes.NOTES_SLIDE, notesUri);
        }

        if (slide.hasComments()) {
            URI commentsUri = PartUris.xmlPartUri("ppt/comments", "comment" + (setNo + 1));
            context.addPart(commentsUri, CommentListWriter.writeComments(slide), PartTypes.CT_COMMENTS);
            this.relationships.addRelativeRelationship(PartTypes.COMMENTS, commentsUri);
        }
        context.addPart(slideUri, os.toByteArray(), PartTypes.SLIDE_CONTENT_TYPE);
        context.addRelationshipPart(this.relationships.buildRelationships());
        relationshipWriter.addRelationship(slideUri, PartTypes.SLIDE_RELATIONSHIP_TYPE.toString());
        relationshipWriter.partWritten(slideUri);
    }

    /**
     * Writes the notes page of a slide (ppt/notesSlides): the slide image and the body
     * placeholder holding the notes, one paragraph a line, related to the notes master and the
     * slide.
     */
    @SneakyThrows
    private void writeNotes(String notes, URI notesUri, URI slideUri) {
        String name = notesUri.getPath().substring(notesUri.getPath().lastIndexOf('/') + 1, notesUri.getPath().length() - 4);
        RelationshipSet notesRelationships = new RelationshipSet(PartUris.relsPartUri("ppt/notesSlides", name));
        notesRelationships.addRelativeRelationship(PartTypes.NOTES_MASTER, RelationshipWriter.NOTES_MASTER_URI);
        notesRelationships.addRelativeRelationship(PartTypes.SLIDE_RELATIONSHIP_TYPE, slideUri);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "notes");
        xml.startTag(P_NS, "cSld");
        xml.startTag(P_NS, "spTree");
        RelationshipWriter.writeGroupProperties(xml);
        RelationshipWriter.writePlaceholder(xml, 2, "Slide Image Placeholder 1", "sldImg", null);
        xml.endCurrentTag();
        RelationshipWriter.writePlaceholder(xml, 3, "Notes Placeholder 2", "body", "1");
        xml.startTag(P_NS, "txBody");
        xml.startTag(A_NS, "bodyPr");
        xml.endCurrentTag();
        for (String paragraph : notes.split("\n", -1)) {
            xml.startTag(A_NS, "p");
            String[] lines = paragraph.split("\u000B", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    xml.startTag(A_NS, "br");
                    xml.endCurrentTag();
                }
                if (lines[i].length() > 0) {
                    xml.startTag(A_NS, "r");
                    xml.startTag(A_NS, "t");
                    xml.text(lines[i]);
                    xml.endCurrentTag();
                    xml.endCurrentTag();
                }
            }
            xml.endCurrentTag();
        }

        xml.endCurrentTag(); // txBody
        xml.endCurrentTag(); // sp
        xml.endCurrentTag(); // spTree
        xml.endCurrentTag(); // cSld
        xml.startTag(P_NS, "clrMapOvr");
        xml.startTag(A_NS, "masterClrMapping");
        xml.endCurrentTag();
        xml.endCurrentTag();
        xml.endCurrentTag();
        xml.endDocument();

        context.addPart(notesUri, os.toByteArray(), PartTypes.CT_NOTES_SLIDE);
        context.addRelationshipPart(notesRelationships.buildRelationships());
        relationshipWriter.notesWritten();
    }

    private static final String P_NS = "http://schemas.openxmlformats.org/presentationml/2006/main";
    private static final String A_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";

}
