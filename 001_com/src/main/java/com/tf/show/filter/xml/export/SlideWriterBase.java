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
        xml.endCurrentTag();
        xml.endDocument();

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
}
